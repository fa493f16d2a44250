/*
 * Wires one shared click handler into the buttons of a core EmptyView's empty, error and abnormal
 * layouts. Each click is routed by the clicked view's id to the matching EmptyViewClickListener
 * callback. The refresh and feedback buttons also get narrower side padding when
 * CuliuUtils.getScreenWidth() is 480 or less.
 */
package com.dortanor.meitao.app.view.emptyview;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuUtils;

public class EmptyViewUtlis {

    private EmptyViewUtlis() {

    }

    /**
     * 功能：设置空视图的点击事件
     */
    public static void setEmptyViewClick(Context context, EmptyView emptyView,
            final EmptyViewClickListener listener) {
        // One handler is built here and shared by every button, and the id switch picks the
        // callback. Ids outside the three cases are ignored, as are all clicks when the listener
        // is null.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    switch (v.getId()) {
                        case R.id.emptyNetworkFeedbackButton:
                            listener.onFeedbackButtonClick(v);
                            break;
                        case R.id.bt_refresh:
                            listener.onRefreshButtonClick(v);
                            break;
                        case R.id.emptyNoFavoriteButton:
                            listener.onGoMainButtonClick(v);
                            break;
                    }
                }
            }
        };

        initViews(emptyView.getEmptyView(), onClickListener);
        initViews(emptyView.getErrorView(), onClickListener);
        initViews(emptyView.getAbnormalView(), onClickListener);
    }

    /**
     * A layout may lack any of the buttons, so each lookup is null-checked; a null layout is
     * skipped entirely.
     */
    private static void initViews(View view, View.OnClickListener onClickListener) {
        if (view != null) {
            Button bt_refresh = (Button) view.findViewById(R.id.bt_refresh);
            if (bt_refresh != null) {
                bt_refresh.setOnClickListener(onClickListener);
                if (CuliuUtils.getScreenWidth() <= 480) {
                    // Only the left and right padding are forced to 5 pixels; the top and bottom
                    // keep their current values.
                    bt_refresh.setPadding(5,  bt_refresh.getPaddingTop(), 5,  bt_refresh.getPaddingBottom());
                }
            }

            Button feedbackButton = (Button) view.findViewById(R.id.emptyNetworkFeedbackButton);
            if (feedbackButton != null) {
                feedbackButton.setOnClickListener(onClickListener);
                if (CuliuUtils.getScreenWidth() <= 480) {
                    feedbackButton.setPadding(5,  feedbackButton.getPaddingTop(), 5,  feedbackButton.getPaddingBottom());
                }
            }

            Button emptyNoFavoriteButton = (Button) view.findViewById(R.id.emptyNoFavoriteButton);
            if (emptyNoFavoriteButton != null) {
                // The go-to-main button gets the listener but no padding change.
                emptyNoFavoriteButton.setOnClickListener(onClickListener);
            }
        }
    }
}
