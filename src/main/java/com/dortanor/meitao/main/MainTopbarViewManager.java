/*
 * Configures the shared top bar for the selected main tab, choosing one of five layouts by the
 * index 0–4, the same order MainPresenter uses when restoring tabs. Each layout sets the
 * visibility of the left, title, search, refresh, right and cart-count parts, fills in text and
 * icons, and installs click listeners that open search, open the goods cart or switch the user's
 * sex. The manager is a lazily created singleton that keeps no state of its own; everything comes
 * from the activity and view passed to update.
 */
package com.dortanor.meitao.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.PersonalEvent;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.microshop.goodscart.GoodsCartListActivity;
import com.dortanor.meitao.search.SearchActivity;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import de.greenrobot.event.EventBus;

public class MainTopbarViewManager {
	private static MainTopbarViewManager sInstance = null;

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized MainTopbarViewManager getInstance() {
		if (sInstance == null) {
			sInstance = new MainTopbarViewManager();
		}
		return sInstance;
	}

	private MainTopbarViewManager() {
	}

	/**
	 * Does nothing when either argument is null or the index lies outside 0–4, leaving the bar in
	 * its previous state.
	 */
	public void update(final MainActivity activity, final TopBarVeiw topbarView, int checkedIndex) {
		if (activity != null && topbarView != null) {
			switch (checkedIndex) {
			case 0: {
				updateTopbarTo99(activity, topbarView);
				break;
			}
			case 1: {
				updateTopbarToBuy(activity, topbarView);
				break;
			}
			case 2: {
				updateTopbarToBrand(activity, topbarView);
				break;
			}
			case 3: {
				updateTopbarToCategory(activity, topbarView);
				break;
			}
			case 4: {
				updateTopbarToPersonal(activity, topbarView);
				break;
			}
			}
		}
	}

	/**
	 * The personal tab shows only a title and a right button whose icon reflects the activity's
	 * current sex; the cart count, left button, search field and refresh are hidden.
	 */
	private void updateTopbarToPersonal(final MainActivity activity, final TopBarVeiw topBarView) {
		topBarView.isHideCartNumView(true);

		// This starting value is always overwritten by one of the two branches below.
		int resrightBtn = R.drawable.set_boy;
		if (activity.getCurrentSex() == Sex.SEX_BOY) {
			resrightBtn = R.drawable.set_boy;
		} else {
			resrightBtn = R.drawable.set_girl;
		}
		
		topBarView.isHideTopBarLeftView(true);
		topBarView.isHideTopBarTitleView(false);
		topBarView.isHideTopBarSerachView(true);
		topBarView.isHideTopBarRefreshView(true);
		topBarView.setTopBarTitle(APP.getInstance().getString(R.string.main_tab_personal));
		topBarView.isHideTopBarRightView(false);
		topBarView.setTopBarRightbackground(resrightBtn);
		topBarView.setRightOnClickListener(new TopBarVeiw.RightOnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(PersonalEvent.EVENT_SWITCH_SEX);
				Sex currentSex = CuliuConfiguration.getInstance().getSex(activity);
				if (currentSex != activity.getCurrentSex()) {
					// The value is read again through the application context, and this second
					// read is what gets applied.
					currentSex = CuliuConfiguration.getInstance().getSex(APP.getInstance().getContext());
					activity.setCurrentSex(currentSex);
					activity.changeTheme();
					// A sex that is neither boy nor girl leaves the icon unchanged.
					if (currentSex == Sex.SEX_BOY) {
						topBarView.setTopBarRightbackground(R.drawable.set_boy);
					} else if (currentSex == Sex.SEX_GIRL) {
						topBarView.setTopBarRightbackground(R.drawable.set_girl);
					}
				}
			}
		});
	}
	
	/**
	 * The category tab shows a search field in place of the title, with the cart button on the
	 * right.
	 */
	private void updateTopbarToCategory(final MainActivity activity, final TopBarVeiw topbarView) {
		topbarView.isHideCartNumView(false);

		topbarView.isHideTopBarLeftView(true);
		topbarView.isHideTopBarTitleView(true);
		topbarView.isHideTopBarRefreshView(true);
		topbarView.isHideTopBarSerachView(false);
		// With no key listener and no focus, the field cannot be typed into and acts as a button
		// that opens SearchActivity.
		topbarView.getSearchInputView().setKeyListener(null);
		topbarView.getSearchInputView().setFocusable(false);

		// Any sex other than boy gets the girl background.
		if (activity.getCurrentSex() == Sex.SEX_BOY) {
			topbarView.getSearchInputView().setBackgroundResource(R.drawable.search_background_boy);
		} else {
			topbarView.getSearchInputView().setBackgroundResource(R.drawable.search_background_girl);
		}
		topbarView.getSearchInputView().setHintTextColor(Color.WHITE);
		topbarView.getSearchInputView().setTextColor(Color.WHITE);
		Drawable left = APP.getInstance().getResources().getDrawable(R.drawable.icon_topbar_search_left);
		topbarView.getSearchInputView().setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);

		topbarView.isHideTopBarRightView(false);
		topbarView.setTopBarRightbackground(R.drawable.icon_cart);

		topbarView.getSearchInputView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SearchActivity.class);
				// Unlike the other tabs, which go through openSearchUI with false, this path asks
				// SearchActivity to open the keyboard.
				intent.putExtra("keyOpenKeyboard", true);
				activity.startActivity(intent);
				CuliuUtils.runActivityAnim(activity, false);
				umengStatSearchClick("category_search");
			}
		});
		
		topbarView.setRightOnClickListener(new TopBarVeiw.RightOnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoMyCart(activity);
			}
		});
	}

	/**
	 * Brand, buy and home share one layout: left search icon, title, and cart button; they differ
	 * only in title text and the search event name.
	 */
	private void updateTopbarToBrand(final MainActivity activity, final TopBarVeiw topbarView) {
		topbarView.isHideCartNumView(false);

		topbarView.isHideTopBarLeftView(false);
		topbarView.setTopBarLeftDrawable(R.drawable.topbar_search);
		topbarView.isHideTopBarTitleView(false);
		topbarView.isHideTopBarRefreshView(true);
		topbarView.isHideTopBarSerachView(true);
		topbarView.setTopBarTitle(APP.getInstance().getString(R.string.main_tab_brand));

		topbarView.isHideTopBarRightView(false);
		topbarView.setTopBarRightbackground(R.drawable.icon_cart);

		topbarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {

			@Override
			public void onClick(View v) {
				// Search opens only while the activity has a presenter.
				if (activity.getPresenter() != null) {
					openSearchUI(activity, false);
					umengStatSearchClick("brand_search");
				}
			}

		});

		topbarView.setRightOnClickListener(new TopBarVeiw.RightOnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMyCart(activity);
			}
		});
	}

	private void updateTopbarToBuy(final MainActivity activity, final TopBarVeiw topbarView) {
		topbarView.isHideCartNumView(false);
		topbarView.isHideTopBarLeftView(false);
		topbarView.setTopBarLeftDrawable(R.drawable.topbar_search);
		topbarView.isHideTopBarTitleView(false);
		topbarView.isHideTopBarRefreshView(true);
		topbarView.isHideTopBarSerachView(true);
		topbarView.setTopBarTitle(APP.getInstance().getString(R.string.main_tab_buy));

		topbarView.isHideTopBarRightView(false);
		topbarView.setTopBarRightbackground(R.drawable.icon_cart);

		topbarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.getPresenter() != null) {
					openSearchUI(activity, false);
					umengStatSearchClick("sales_search");
				}
			}

		});

		topbarView.setRightOnClickListener(new TopBarVeiw.RightOnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMyCart(activity);
			}
		});

	}

	private void updateTopbarTo99(final MainActivity activity, final TopBarVeiw topbarView) {
		topbarView.isHideCartNumView(false);

		topbarView.isHideTopBarLeftView(false);
		topbarView.setTopBarLeftDrawable(R.drawable.topbar_search);
		topbarView.isHideTopBarTitleView(false);
		topbarView.setTopBarTitle(APP.getInstance().getString(R.string.launcher_name));

		topbarView.isHideTopBarRefreshView(true);
		topbarView.isHideTopBarSerachView(true);

		topbarView.isHideTopBarRightView(false);
		topbarView.setTopBarRightbackground(R.drawable.icon_cart);

		topbarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.getPresenter() != null) {
					openSearchUI(activity, false);
					umengStatSearchClick("99_search");
				}
			}
		});

		topbarView.setRightOnClickListener(new TopBarVeiw.RightOnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMyCart(activity);
			}
		});
	}

	/**
	 * Shared by all four cart buttons; a null activity is ignored.
	 */
	private void gotoMyCart(Activity activity) {
		if (activity != null) {
			Intent intent = new Intent(activity, GoodsCartListActivity.class);
			activity.startActivity(intent);
			CuliuUtils.runActivityAnim(activity, false);
		}
	}

	/**
	 * Logs the tab-specific event plus the common "navigation_search", so each search tap counts
	 * twice, once per tab and once overall.
	 */
	private void umengStatSearchClick(String searchEvent) {
		UmengStat.onEvent(APP.getInstance().getContext(), searchEvent);
		UmengStat.onEvent(APP.getInstance().getContext(), "navigation_search");
	}

	/**
	 * Passes the keyboard flag to SearchActivity as the "keyOpenKeyboard" extra, the same key the
	 * category listener sets directly.
	 */
	public void openSearchUI(Activity activity, boolean isOpenSoftKeyboard) {
		if (activity != null) {
			Intent intent = new Intent(activity, SearchActivity.class);
			intent.putExtra("keyOpenKeyboard", isOpenSoftKeyboard);
			activity.startActivity(intent);
			CuliuUtils.runActivityAnim(activity, false);
		}
	}

}
