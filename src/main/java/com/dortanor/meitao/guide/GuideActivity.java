/*
 * Shows a full-screen, swipeable run of guide images and, from the button on the last page, opens
 * SexChoiceActivity and closes itself. onCreate inflates one page per entry in mDrawableIds, hides
 * the enter button on every page but the last, and gives the page list to GuidePagerAdatper on the
 * ViewPager. The page-change callbacks it implements are empty.
 */
package com.dortanor.meitao.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortanor.core.activity.BaseCoreActivity;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.utils.PixelUtil;
import com.dortanor.meitao.sexchoice.SexChoiceActivity;

import java.util.ArrayList;

public class GuideActivity extends BaseCoreActivity implements ViewPager.OnPageChangeListener {
    private ViewPager   mViewPager = null;

    private ArrayList<View>   mViewList = null;

    /**
     * Guide images in display order; the array length sets the page count, so the page built from
     * the last entry is the one that gets the enter button.
     */
    private int[] mDrawableIds = new int[] {
            R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4 };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView adds content, or the platform
        // throws, so the title and fullscreen setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_guide);

        mViewPager = (ViewPager)mViewFinder.find(R.id.guideViewPager);

        mViewList = new ArrayList<View>();

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER;
        llParams.leftMargin = PixelUtil.dip2px(5);

        int len = mDrawableIds.length;
        for (int i = 0; i < len; i++) {
            // Inflated against the pager so the layout's root params resolve, but not attached
            // (false), leaving the adapter to add each page.
            View v = getLayoutInflater().inflate(R.layout.
                    item_guide_common, mViewPager, false);
            ImageView imageView = (ImageView)v.findViewById(R.id.itemGuideCommonImageView);
            // Throwable is caught so that errors, not only exceptions, from loading one image are
            // logged and the page is kept without its picture instead of the guide failing to
            // open.
            try {
                imageView.setImageResource(mDrawableIds[i]);
            } catch (Throwable e) {
                DebugLog.e(e.getMessage() + "");
            }

            ImageView button = (ImageView)v.findViewById(R.id.itemGuideButton);

            // With the four drawables, len is 4 and only i == 3 shows the button; the other pages
            // use GONE so the button takes no space, and their listener is cleared.
            if (i == (len - 1)) {
                //最后一个view显示进入按钮
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        enterSexChoice();
                    }

                });
            } else {
                button.setVisibility(View.GONE);
                button.setOnClickListener(null);
            }

            mViewList.add(v);
        }

        GuidePagerAdatper adapter = new GuidePagerAdatper(mViewList);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);

    }

    /**
     * CuliuUtils.runActivityAnim runs right after startActivity, and finish removes the guide, so
     * going back from the next screen does not return here.
     */
    private void enterSexChoice() {
        Intent intent = new Intent(this, SexChoiceActivity.class);
        startActivity(intent);
        CuliuUtils.runActivityAnim(this, false);

        finish();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

}
