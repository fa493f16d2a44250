/*
 * Switches the main screen between five tab fragments that share one container, creating each on
 * first visit and afterwards only toggling its visibility. Each show method opens one transaction,
 * hides every tab fragment that exists, then adds the requested one under a fixed tag or shows it,
 * hands it the bundle through onComeIn and commits allowing state loss. changeTheme removes every
 * existing tab fragment and drops the references, so the next show call rebuilds it. After
 * recreation, onRestoreInstanceState finds the fragments again by those same tags and reshows the
 * tab stored under "keyCheckedIndex".
 */
package com.dortanor.meitao.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dortanor.core.fragment.BaseCoreFragment;
import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.app.presenter.BasicPresenter;
import com.dortanor.meitao.brand.BrandFragment;
import com.dortanor.meitao.buy.BuyFragment;
import com.dortanor.meitao.category.CategoryFragment;
import com.dortanor.meitao.categorynew.CategoryViewOptions;
import com.dortanor.meitao.frontpage.FrontListFragment;
import com.dortanor.meitao.home.HomeFragment;
import com.dortanor.meitao.personal.PersonalFragment;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

public class MainPresenter extends BasicPresenter<IMainView> implements IMainPresenter {
	private FragmentManager mFragmentManager = null;
	/**
	 * Holds -1 only until the constructor reads the real container id from the activity.
	 */
	private int mFragmentContainerId = -1;

	private MainActivity mMainActivity;

	/**
	 * Each tab field stays null until its show method first runs, and returns to null in
	 * clearAllFragments; every null check in this class relies on that.
	 */
	private HomeFragment m99Fragment = null;
	private BuyFragment mBuyFragment = null;
	private BrandFragment mBrandFragment = null;
	private BaseCoreFragment mCategoryFragment = null;
	private PersonalFragment mPersonalFragment = null;

	/**
	 * Reads the fragment manager and container id once, so the activity must be able to supply
	 * both at the moment the presenter is built.
	 */
	public MainPresenter(MainActivity activity) {
		super(false);
		mMainActivity = activity;
		mFragmentManager = activity.getSupportFragmentManager();
		mFragmentContainerId = activity.getFragmentContainerId();
	}

	/**
	 * Runs inside the caller's transaction, so hiding the others and adding or showing the
	 * requested tab take effect together and only that tab ends up visible.
	 */
	private void hideAllFragmengts(FragmentTransaction transaction) {
		if (m99Fragment != null) {
			transaction.hide(m99Fragment);
		}

		if (mBuyFragment != null) {
			transaction.hide(mBuyFragment);
		}

		if (mBrandFragment != null) {
			transaction.hide(mBrandFragment);
		}

		if (mCategoryFragment != null) {
			transaction.hide(mCategoryFragment);
		}
		if (mPersonalFragment != null) {
			transaction.hide(mPersonalFragment);
		}
	}

	@Override
	public void show99Fragment(Bundle bundle) {
		UmengStat.onEvent(mMainActivity, "navigation_99");
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideAllFragmengts(transaction);

		// The tag given here is the only link onRestoreInstanceState has to this fragment, so each
		// tag must match the one looked up there.
		if (m99Fragment == null) {
			m99Fragment = new HomeFragment();
			transaction.add(mFragmentContainerId, m99Fragment, "tagTab99");
		} else {
			transaction.show(m99Fragment);
		}

		// Called before commit, and commits run asynchronously, so a newly added fragment receives
		// the bundle before it is attached; on the restore path the bundle is null.
		m99Fragment.onComeIn(bundle);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void showBuyFragment(Bundle bundle) {
		UmengStat.onEvent(mMainActivity, "navigation_zdm");
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideAllFragmengts(transaction);
		if (mBuyFragment == null) {
			mBuyFragment = new BuyFragment();
			transaction.add(mFragmentContainerId, mBuyFragment, "tagTabBuy");
		} else {
			transaction.show(mBuyFragment);
		}
		mBuyFragment.onComeIn(bundle);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void showBrandFragment(Bundle bundle) {
		UmengStat.onEvent(mMainActivity, "navigation_brand");
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideAllFragmengts(transaction);

		if (mBrandFragment == null) {
			mBrandFragment = new BrandFragment();
			transaction.add(mFragmentContainerId, mBrandFragment, "tagTabBrand");
		} else {
			transaction.show(mBrandFragment);
		}
		mBrandFragment.onComeIn(bundle);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void showCategoryFragment(Bundle bundle) {
		UmengStat.onEvent(mMainActivity, "navigation_category");
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideAllFragmengts(transaction);

		// The concrete class comes from getCategoryFragment, which is why this field is typed as
		// BaseCoreFragment rather than a specific class.
		if (mCategoryFragment == null) {
			mCategoryFragment = getCategoryFragment();
			transaction.add(mFragmentContainerId, mCategoryFragment, "tagTabCategory");
		} else {
			transaction.show(mCategoryFragment);
		}
		mCategoryFragment.onComeIn(bundle);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Uses the old CategoryFragment only when settings exist and ask for it; if the settings are
	 * null the new FrontListFragment is built.
	 */
	private BaseCoreFragment getCategoryFragment() {
		boolean userOldCategoryFragment = false;
		if (APP.getInstance().getSettings() != null) {
			userOldCategoryFragment = APP.getInstance().getSettings().useOldCategory();
		}

		BaseCoreMVPFragment fragment = null;
		if (userOldCategoryFragment) {
			fragment = new CategoryFragment();
		} else {
			FrontListFragment tmpFragment = new FrontListFragment();
			CategoryViewOptions options = createCategoryViewOptions();
			tmpFragment.setViewOptions(options);
			fragment = tmpFragment;
		}

		return fragment;
	}

	/**
	 * Shared by creation and restore so a FrontListFragment rebuilt by the system gets the same
	 * page value as a freshly created one.
	 */
	private CategoryViewOptions createCategoryViewOptions() {
		CategoryViewOptions options = new CategoryViewOptions();
		options.setCurrentPage(1001);
		return options;
	}

	@Override
	public void showPersonalFragment(Bundle bundle, boolean isChangeTheme) {
		// When the call comes from a theme change, no navigation event is logged.
		if (!isChangeTheme) {
			UmengStat.onEvent(mMainActivity, "navigation_pc");
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideAllFragmengts(transaction);

		if (mPersonalFragment == null) {
			mPersonalFragment = new PersonalFragment();
			transaction.add(mFragmentContainerId, mPersonalFragment, "tagTabPersonal");

		} else {
			transaction.show(mPersonalFragment);
		}
		mPersonalFragment.onComeIn(bundle);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Each removal commits its own transaction; nulling the field afterwards is what makes the
	 * next show call create a new instance.
	 */
	private void clearAllFragments() {
		removeFragment(m99Fragment);
		m99Fragment = null;

		removeFragment(mBuyFragment);
		mBuyFragment = null;

		removeFragment(mBrandFragment);
		mBrandFragment = null;

		removeFragment(mCategoryFragment);
		mCategoryFragment = null;

		removeFragment(mPersonalFragment);
		mPersonalFragment = null;
	}

	private void removeFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			transaction.remove(fragment);
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void changeTheme() {
		clearAllFragments();
	}

	/**
	 * Writes nothing, so the "keyCheckedIndex" value read on restore is not stored by this method.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// A null bundle means a fresh start with no fragments to reattach.
		if (savedInstanceState == null) {
			return;
		}

		if (mFragmentManager != null) {
			// The casts below assume each tag still holds its matching class; a mismatch would
			// throw here, since only the category lookup is guarded.
			Fragment fragment99 = mFragmentManager.findFragmentByTag("tagTab99");
			if (fragment99 != null) {
				m99Fragment = (HomeFragment) fragment99;
			}

			Fragment fragmentBuy = mFragmentManager.findFragmentByTag("tagTabBuy");
			if (fragmentBuy != null) {
				mBuyFragment = (BuyFragment) fragmentBuy;
			}

			Fragment fragmentBrand = mFragmentManager.findFragmentByTag("tagTabBrand");
			if (fragmentBrand != null) {
				mBrandFragment = (BrandFragment) fragmentBrand;
			}

			Fragment fragmentCategory = mFragmentManager.findFragmentByTag("tagTabCategory");
			if (fragmentCategory != null) {
				// The category tag may hold either a CategoryFragment or a FrontListFragment, and
				// view options are not kept across recreation, so they are set again on the
				// FrontListFragment.
				try {
					mCategoryFragment = (BaseCoreFragment) fragmentCategory;
					if (mCategoryFragment instanceof FrontListFragment) {
						CategoryViewOptions options = createCategoryViewOptions();
						FrontListFragment tmpFragment = (FrontListFragment) mCategoryFragment;
						tmpFragment.setViewOptions(options);
					}
				} catch (Exception ex) {
					DebugLog.e("restore category exception", ex);
				}
			}

			Fragment fragmentPersonal = mFragmentManager.findFragmentByTag("tagTabPersonal");
			if (fragmentPersonal != null) {
				mPersonalFragment = (PersonalFragment) fragmentPersonal;
			}

			// Restored fragments may all be visible at once, so they are hidden in a separate
			// commit before one tab is shown.
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			hideAllFragmengts(transaction);
			transaction.commitAllowingStateLoss();

			// getInt yields 0 when the key is absent, so a bundle without it reopens the home tab;
			// values outside 0–4 leave every tab hidden.
			int checkedID = savedInstanceState.getInt("keyCheckedIndex");
			if (checkedID == 0) {
				show99Fragment(null);
			} else if (checkedID == 1) {
				showBuyFragment(null);
			} else if (checkedID == 2) {
				showBrandFragment(null);
			} else if (checkedID == 3) {
				showCategoryFragment(null);
			} else if (checkedID == 4) {
				showPersonalFragment(null, false);
			}
		}
	}
}
