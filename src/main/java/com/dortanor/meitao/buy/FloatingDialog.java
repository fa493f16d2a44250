/*
 * A full-screen, dimmed, transparent dialog that shows a tips image near the top, shifted so that
 * the image's centre sits over the middle of one tab in a row of equal-width tabs. Touching
 * anywhere or pressing back dismisses it and records the visit through
 * CuliuConfiguration.setFirstComeZdm.
 */
package com.dortanor.meitao.buy;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;

public class FloatingDialog extends Dialog {

	public FloatingDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public FloatingDialog(Context context, int theme) {
		super(context, theme);
	}


    /**
     * totalPart is the number of tabs across the screen and pos is the 1-based tab to point at.
     */
    public FloatingDialog(Context context,boolean isMultiple,int totalPart,int pos) {
        super(context, R.style.Theme_Transparent);
        RelativeLayout layout = new RelativeLayout(context);
        ImageView img = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the rule on.
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        //dialog宽度
        int totalWidth = ActivityUtils.getScreenSize(context)[0];
        //每一块tab宽度
        int partWidth = totalWidth / (totalPart == 0 ? 2 : totalPart);
        //过渡转换一下
        int tempMode = pos-1;
        //求出所选tab的中间位置
        int middle = tempMode * partWidth + partWidth / 2;

        img.setImageResource(R.drawable.zdm_tips);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        Resources res = context.getResources();
        // The bitmap is decoded only to read the image's width and is recycled right after.
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.zdm_tips);
        int bit = bmp.getWidth();
        // Example: a screen 1080 wide with 4 tabs gives partWidth 270; pos 2 gives middle
        // 1×270+135=405, and an image 200 wide gets a left margin of 305. When totalPart is 0, the
        // width is split in two instead of dividing by zero.
        lp.leftMargin=middle- bit/ 2;
        layout.addView(img, lp);
        bmp.recycle();
        setContentView(layout);
        setCanceledOnTouchOutside(true);
        // A MATCH_PARENT window with FLAG_DIM_BEHIND at 0.5 covers the screen, so a touch anywhere
        // reaches onTouchEvent.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.dimAmount = 0.5f;
        getWindow().setAttributes(wl);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
        // Records the first visit through the same configuration object whose isFirstComeZdm check
        // decides in BuyFragment whether the dialog is shown.
        CuliuConfiguration.getInstance().setFirstComeZdm(getContext());
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		dismiss();
        CuliuConfiguration.getInstance().setFirstComeZdm(getContext());
		super.onBackPressed();
	}
}
