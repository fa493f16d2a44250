/*
 * Wraps a Dialog that shows a search box pinned to the top of the screen. The dialog and its views
 * are created in show(), not in the constructor, so the EditText and the search click handling
 * exist only after show() has run. Tapping the search icon passes the EditText to the listener and
 * then dismisses the dialog.
 */
package com.dortanor.meitao.microshop.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dortanor.meitao.R;

/**
 * 订单搜索对话框
 *
 */
public class OrderSearchDialog implements View.OnClickListener {

	private Dialog dialog;
	private Context mContext;
	private OnSearchClickListener listener;
	private EditText editText;
	
	public OrderSearchDialog(Context context) {
		this.mContext = context;

	}
	
	@SuppressLint("NewApi")
	public void show() {
		// Each call builds a new Dialog and EditText and replaces the fields, so text typed in an
		// earlier dialog is not carried over.
		dialog = new Dialog(mContext, R.style.dialog);
		// The layout root is cast to SlidingPaneLayout, so the layout's root element must be one.
		SlidingPaneLayout view = (SlidingPaneLayout) View.inflate(mContext.getApplicationContext(),R.layout.order_search_dialog, null);
		editText = (EditText) view.findViewById(R.id.order_search_content);
		ImageView search = (ImageView) view.findViewById(R.id.order_search_go);
		
		
		
		// Top gravity with MATCH_PARENT width and WRAP_CONTENT height makes the window a
		// full-width strip at the top. FLAG_LAYOUT_IN_SCREEN lets it lay out within the whole
		// screen area.
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		dialogWindow.setAttributes(lp);
		dialog.setContentView(view);
		dialog.show();
		
		search.setOnClickListener(this);

	}

	public void setOnSearchClickListener(OnSearchClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The listener receives the EditText view, not its text. It runs before dismiss, so it can
		// read the query while the dialog is still showing.
		if (listener != null) {
			listener.setOnClickListener(editText);
		}
		dialog.dismiss();
		
	}
	
	/**
	 * setOnClickListener here is the search callback. It receives the query's EditText.
	 */
	public interface OnSearchClickListener {
		public void setOnClickListener(View view);
	}
}
