/*
 * Full-screen image pager. It reads an image list, a start index and an isShowNext flag from the
 * intent extras, then attaches a pager and a circle indicator. Page selection is tracked in
 * pageIndex, and a touch listener watches horizontal swipes. On the last page, with isShowNext
 * false, a left swipe of more than 20 pixels first shows a hint view, and a second such swipe
 * hides it, sets RESULT_OK and finishes. Any other gesture or page hides the hint. When isShowNext
 * is true, the hint is hidden and the closing swipe is disabled.
 */
package com.dortanor.meitao.microshop.productdetail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.utils.view.ViewUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.microshop.adapter.PhotoBrowserAdapter;
import com.dortanor.meitao.microshop.view.ViewPagerFixed;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * <p>
 * 大图浏览
 * </p>
 */
public class PhotoBrowserActivity extends Activity {

	private ViewPagerFixed viewPager;
	private ArrayList<String> images;
	private CirclePageIndicator indicator;
	/**
	 * When true, the last-page hint is hidden and swiping cannot close the screen.
	 */
	private boolean isShowNext;
	private View tipView;
	/**
	 * The touch listener compares this with the last index to decide whether a swipe closes the
	 * screen.
	 */
	private int pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_browser);
		viewPager = (ViewPagerFixed) findViewById(R.id.viewpager_image);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator_image);
		tipView = findViewById(R.id.tv_tip_next);
		Bundle bundle = getIntent().getExtras();
		// Missing extras or a missing image list both end with a toast and finish.
		if (bundle == null) {
			ToastUtils.showShort(this, "传入参数出错");
			finish();
		} else {
			images = (ArrayList<String>) bundle.getSerializable("images");
			int index = bundle.getInt("index", 0);
			pageIndex = index; // the start page is selected before the page listener is set
			Log.i("TTT", "images index " + index);
			isShowNext = bundle.getBoolean("isShowNext", false);
			if (images == null) {
				ToastUtils.showShort(this, "传入参数出错");
				finish();
				// finish() does not stop onCreate, so the return prevents the code below from
				// dereferencing the null list.
				return;
			}
			// An empty list leaves the pager without an adapter. pageIndex never equals size() - 1
			// = -1, so swipes only hide the hint.
			if (images.size() > 0) {
				viewPager.setAdapter(new PhotoBrowserAdapter(images, this));
				indicator.setViewPager(viewPager);
                viewPager.setCurrentItem(index);
			}
			
			if(isShowNext) {
				ViewUtils.setGone(tipView, true);
			}
			// Registered on the indicator, which forwards page changes from the pager it is
			// attached to.
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					pageIndex = arg0;
					// Hides the hint whenever a page other than the last is selected.
					if (arg0 != images.size() - 1 && !isShowNext) {
						ViewUtils.setGone(tipView, true);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			// Returning false keeps the pager handling its own scrolling while this listener only
			// observes the gesture.
			viewPager.setOnTouchListener(new View.OnTouchListener() {
				private float start;
				private float end;
				private boolean isRecord = false;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							start = event.getX();
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							// isRecord is cleared so the next gesture's first MOVE records a fresh
							// start.
							isRecord = false;
							end = event.getX();
							// 在最后一页左滑：第一次显示提示，再次左滑关闭页面
							if(pageIndex == images.size() - 1) {
								if(start - end > 20 && !isShowNext) {
									// The first qualifying swipe only reveals the hint; the screen
									// closes only if the hint is already showing.
									if(!tipView.isShown()) {
										ViewUtils.setGone(tipView, false);
									}else {
										ViewUtils.setGone(tipView, true);
										setResult(RESULT_OK);
										finish();
										CuliuUtils.runActivityAnim(PhotoBrowserActivity.this, false);
									}
								}else {
									ViewUtils.setGone(tipView, true);
								}
							}else {
								ViewUtils.setGone(tipView, true);
							}
							break;
							
						case MotionEvent.ACTION_MOVE:
							if(!isRecord) {
								isRecord = true;
								// The first MOVE of each gesture resets the start point. For
								// example, down at x=300, first move at 290 and up at 250 gives a
								// delta of 290 - 250 = 40, which is over 20 and so counts as a
								// left swipe.
								start = event.getX();
							}
							break;
						default:
							break;
						}
					} catch (Exception e) {
					}
					return false;
				}
			});
		}
	}
}
