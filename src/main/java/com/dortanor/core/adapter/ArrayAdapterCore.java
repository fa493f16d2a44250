/*
 * Delegate for an ArrayAdapter: the owner calls createNewView when it needs a row and bindToView
 * for every row shown. bindToView reflects over itemClass on every call. A handler registered for
 * a view id takes precedence over the getter, whose value is then not read.
 */
package com.dortanor.core.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * Builds item views from resId and binds each item to them through the item class's getters
 * marked with {@link ViewAnnotation}: a ViewHandler set for the view id binds it, else a
 * TextView gets the value as text (as HTML when isHtml).
 */
public class ArrayAdapterCore<T> {

    private final ArrayAdapter<T> owner;
    private final int resId;
    private final Class<?> itemClass;
    /**
     * Keyed by view id, so there is one handler per id; a later setViewHandler replaces the
     * earlier one.
     */
    private final SparseArray<ViewHandler<T>> handlers = new SparseArray<ViewHandler<T>>();

    public ArrayAdapterCore(Context context, ArrayAdapter<T> owner, int resId, Class<?> itemClass) {
        this.owner = owner;
        this.resId = resId;
        this.itemClass = itemClass;
    }

    public View createNewView(Context context, ViewGroup parent) {
        // Inflated against parent without attaching it, so the root's layout params are kept.
        return LayoutInflater.from(context).inflate(resId, parent, false);
    }

    public void bindToView(ViewGroup parent, View view, T item, int position) {
        // getMethods lists public methods, inherited ones included, and is called again on every
        // bind.
        for (Method method : itemClass.getMethods()) {
            ViewAnnotation annotation = method.getAnnotation(ViewAnnotation.class);
            if (annotation == null) {
                continue;
            }
            // An annotated view missing from this row is skipped without error.
            View target = view.findViewById(annotation.viewId());
            if (target == null) {
                continue;
            }
            ViewHandler<T> handler = handlers.get(annotation.viewId());
            if (handler != null) {
                // The handler gets the owner adapter, the row view and the target view; the getter
                // is not called.
                handler.handleView(owner, view, target, item, position);
            } else if (target instanceof TextView) {
                Object value;
                try {
                    // The getter is invoked with no arguments. An annotated method that takes
                    // arguments fails here, as does a getter that throws; both surface as
                    // RuntimeException.
                    value = method.invoke(item);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // A null value sets empty text, so a recycled row does not keep the previous
                // item's text.
                String text = value == null ? "" : value.toString();
                ((TextView) target).setText(annotation.isHtml() ? Html.fromHtml(text) : text);
            }
        }
    }

    public void setViewHandler(int viewId, ViewHandler<T> handler) {
        handlers.put(viewId, handler);
    }
}
