/*
 * Hosts the main screen with five PopupRadioButton tabs in one RadioGroup; each checked change
 * updates the top bar and asks MainPresenter to show that tab's fragment. A launch or new intent
 * may carry a "template" extra that chooses the tab and passes its extras along. onPause and
 * onResume keep the checked tab across pauses, and onResume rebuilds the theme when the stored sex
 * or day marker has changed. Popup badges on the tabs are stored per sex, turned back on each new
 * day and turned off when MainEvent events report a list has loaded.
 */
package com.dortanor.meitao.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.PopupRadioButton;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.thirdparty.ThirdParty;
import com.dortanor.meitao.thirdparty.ThirdPartyManager;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseMVPActivity<MainPresenter, IMainView> implements IMainView,
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup mTabRadioGroup = null;

	private PopupRadioButton m99Tab = null;
	private PopupRadioButton mPersonalTab = null;

	private PopupRadioButton mBuyTab = null;

	private PopupRadioButton mCategoryTab = null;

	private PopupRadioButton mBrandTab = null;

	private MainPresenter mPresenter = null;

	/**
	 * Sex whose popup flags and day marker are read and written; onResume compares it with the
	 * stored sex to detect a switch.
	 */
	private Sex mCurrentSex = null;

	/**
	 * Set once state has been saved; while set, onKeyDown consumes key events. Create, restore and
	 * resume clear it.
	 */
	private boolean mIsOnSaveInstanceState = false;

	/**
	 * Set in onDestroy so that onKeyDown no longer opens the exit dialog.
	 */
	private boolean mIsDestoryed = false;
	/**
	 * Stays false until the first onResume completes, so that resume does not override the tab
	 * chosen by the launch intent. handleIntent also clears it after a template picks a tab.
	 */
	private boolean mNeedRecheckTab=false;
	
	/**
	 * Index 0 to 4 of the tab checked at pause, using the numbering of getCheckedTabIndex.
	 */
	private int mCheckedIndexBeforePause;
	/**
	 * Extras of a template intent; set only while handleExtras runs, so show calls reached from
	 * setChecked receive them, and null otherwise.
	 */
	private Bundle mTemplateParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsOnSaveInstanceState = false;
		mIsDestoryed = false;
		// The presenter restores its own state only when the activity is being recreated.
		if (mPresenter != null && savedInstanceState != null) {
			mPresenter.onRestoreInstanceState(savedInstanceState);
		}
		umengStatSex();
		
		// The tab fields must already be assigned here, because handleIntent checks a tab
		// directly.
		handleIntent(getIntent());
		
		EventBus.getDefault().register(this);
		ThirdPartyManager.getInstance().showAdOrRefreshToken(this);
		if(AccountUtils.isAuthenticated(this)){
			ThirdPartyManager.getInstance().syncCookies();
		}
		ThirdPartyManager.getInstance().umengUpdateCheck();
		// 手机网络情况下给出提示
		if (NetworkUtils.isConnected(APP.getInstance().getContext())
				&& !NetworkUtils.isWifiConnected(APP.getInstance().getContext())) {
			ToastUtils.showLong(this, R.string.toast_mobile_network);
		}
	}

	/**
	 * With no extras or an empty template, the intent falls back to the 99 tab; otherwise
	 * handleExtras picks the tab.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			DebugLog.i("has intent");
			String template=intent.getExtras().getString("template");
			if (!TextUtils.isEmpty(template)) {
				// Stops the next onResume from re-checking the tab from before the pause, which
				// would undo the template's choice.
				mNeedRecheckTab=false;
				mTemplateParams=intent.getExtras();
				handleExtras(template);
			}else{
				m99Tab.setChecked(true);
			}
		}else{
			DebugLog.i("no intent");
			m99Tab.setChecked(true);
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
		super.onNewIntent(intent);
	}
	
	/**
	 * Maps a template to a tab. Example: "ZDMRANK" arrives while Buy (index 1) is already checked;
	 * setChecked on a checked button fires no change, so showBuyFragment is called directly with
	 * the extras. If another tab was checked, setChecked triggers onCheckedChanged instead, which
	 * passes mTemplateParams. Unknown templates fall back to the 99 tab.
	 */
	private void handleExtras(String template){
		
		int index=getCheckedTabIndex();
		
		if("JKJ".equals(template)){
			if(index==0&&mPresenter!=null){
				mPresenter.show99Fragment(mTemplateParams);
			}
			m99Tab.setChecked(true);
		}else if("ZDMNEWEST".equals(template)
				||"ZDMPICKEDLIST1".equals(template)
				||"ZDMPICKEDLIST2".equals(template)
				||"ZDMRANK".equals(template)){
			if(index==1&&mPresenter!=null){
				mPresenter.showBuyFragment(mTemplateParams);
			}
			mBuyTab.setChecked(true);
		}else if("PERSONAL".equals(template)){
			if(index==4&&mPresenter!=null){
				mPresenter.showPersonalFragment(mTemplateParams,false);
			}
			mPersonalTab.setChecked(true);
		}else if("BRAND".equals(template)){
			if(index==2&&mPresenter!=null){
				mPresenter.showBrandFragment(mTemplateParams);
			}
			mBrandTab.setChecked(true);
		}else if("CATEGORY".equals(template)
				||"CATEGORY1".equals(template)){
			if(index==3&&mPresenter!=null){
				mPresenter.showCategoryFragment(mTemplateParams);
			}
			mCategoryTab.setChecked(true);
		}else{
			m99Tab.setChecked(true);
		}
		
		// Cleared so later tab switches do not reuse these extras.
		mTemplateParams=null;
	}
	
	/**
	 * EventBus calls this on the main thread for each MainEvent posted. EVENT_CATEGORY_PARENT_DONE
	 * falls to default and is ignored.
	 */
	public void onEventMainThread(MainEvent event) {
		if (event != null) {
			switch (event) {
			case EVENT_99_LIST_DONE:
				on99ListDone();
				break;
			case EVENT_BUY_LIST_DONE:
				onBuyListDone();
				break;
			case EVENT_BRAND_LIST_DONE:
				onBrandListDone();
				break;
			case EVENT_CATEGORY_CHILD_DONE:
				onCategoryChildDone();
				break;
			default:
				break;
			}

		}

	}
	
	public void onEventMainThread(ThirdParty type) {
		ThirdPartyManager.getInstance().onThirdPartyEventOnMainThread(type);		
	}
    
    public void onEventMainThread(UploadEvent type) {
    	ThirdPartyManager.getInstance().onUploadEventOnMainThread(type);	
	}

	@Override
	public void onDestroy() {
		// Unregisters before teardown so no event reaches a destroyed activity.
		EventBus.getDefault().unregister(this);
		ExitDialogManager.getInstance().dismissExitDialog();
		mIsDestoryed = true;
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Any exception while saving is logged and swallowed rather than thrown.
		try {
			mIsOnSaveInstanceState = true;
			outState.putInt("keyCheckedIndex", getCheckedTabIndex());
			super.onSaveInstanceState(outState);
		} catch (Exception e) {
			DebugLog.e(e.getMessage() + "");
		}
	}

	/**
	 * Numbers the tabs 99=0, Buy=1, Brand=2, Category=3, Personal=4, the same numbering used by
	 * handleExtras, onResume and the top bar update. Returns 0 when no tab is checked.
	 */
	private int getCheckedTabIndex() {

		int index = 0;
		if (m99Tab.isChecked()) {
			index = 0;
		} else if (mBuyTab.isChecked()) {
			index = 1;
		} else if (mBrandTab.isChecked()) {
			index = 2;
		} else if (mCategoryTab.isChecked()) {
			index = 3;
		} else if (mPersonalTab.isChecked()) {
			index = 4;
		}
		return index;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mIsOnSaveInstanceState = false;
		mIsDestoryed = false;
		if (mPresenter != null && savedInstanceState != null) {
			mPresenter.onRestoreInstanceState(savedInstanceState);
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		mIsOnSaveInstanceState = false;
		// A changed sex or a day marker that differs from today's midnight causes a full theme
		// rebuild. Example: the stored sex becomes SEX_GIRL while mCurrentSex is SEX_BOY, so
		// mCurrentSex is updated and changeTheme runs.
		long savedTime = CuliuConfiguration.getInstance().getTodayZeroTime(this, mCurrentSex);
		if (CuliuConfiguration.getInstance().getSex(this) != mCurrentSex
				|| savedTime != CuliuUtils.getTodayZeroTime()) {
			mCurrentSex = CuliuConfiguration.getInstance().getSex(this);
			if (savedTime != CuliuUtils.getTodayZeroTime()) {
				CuliuConfiguration.getInstance().
					setNeedShowProductListUpdate(this, Sex.SEX_BOY, true);
				CuliuConfiguration.getInstance().
					setNeedShowProductListUpdate(this, Sex.SEX_GIRL, true);
			}
			changeTheme();
		}else{
			// Without a change, this re-checks the tab from before the pause, skipped on the first
			// resume after create.
			if(mNeedRecheckTab){
				switch (mCheckedIndexBeforePause) {
				case 0:
					m99Tab.setChecked(true);
					break;
				case 1:
					mBuyTab.setChecked(true);
					break;	
				case 2:
					mBrandTab.setChecked(true);
					break;
				case 3:
					mCategoryTab.setChecked(true);
					break;
				case 4:
					mPersonalTab.setChecked(true);
					break;
				default:
					break;
				}
			}
		}
		mNeedRecheckTab=true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		mCheckedIndexBeforePause=getCheckedTabIndex();
		super.onPause();
	}

	@Override
	protected void initViews() {
		super.initViews();
		mTabRadioGroup = (RadioGroup) mViewFinder.find(R.id.mainTab);
		m99Tab = (PopupRadioButton) mViewFinder.find(R.id.mainTab99);
		mBuyTab = (PopupRadioButton) mViewFinder.find(R.id.mainTabBuy);
		mBrandTab = (PopupRadioButton) mViewFinder.find(R.id.mainTabBrand);
		mCategoryTab = (PopupRadioButton) mViewFinder.find(R.id.mainTabCategory);
		mPersonalTab = (PopupRadioButton) mViewFinder.find(R.id.mainTabPersonal);
		mTabRadioGroup.setOnCheckedChangeListener(this);
		mCurrentSex = CuliuConfiguration.getInstance().getSex(this);
		initTabPopup();

	}

	private void initTabPopup() {
		// When the stored marker is older than today's midnight, the 99, Buy and Brand popups for
		// the current sex are turned back on and both sexes get product-list updates. The Category
		// popup is not reset here. Today's marker is then stored, so the reset runs at most once a
		// day per sex.
		long savedTime = CuliuConfiguration.getInstance()
			.getTodayZeroTime(this, mCurrentSex);
		if (savedTime < CuliuUtils.getTodayZeroTime()) {
			CuliuConfiguration.getInstance().set99PopupIsShow(this, mCurrentSex, true);
			CuliuConfiguration.getInstance().setBuyPopupIsShow(this, mCurrentSex, true);
			CuliuConfiguration.getInstance().setBrandPopupIsShow(this, mCurrentSex, true);
			CuliuConfiguration.getInstance().
				setNeedShowProductListUpdate(this, Sex.SEX_BOY, true);
			CuliuConfiguration.getInstance().
				setNeedShowProductListUpdate(this, Sex.SEX_GIRL, true);
		}
		CuliuConfiguration.getInstance().setTodayZeroTime(this, mCurrentSex);
		if (CuliuConfiguration.getInstance().get99PopupIsShow(this, mCurrentSex)) {
			m99Tab.showPopup();
		} else {
			m99Tab.hidePopup();
		}
		if (CuliuConfiguration.getInstance().getBuyPopupIsShow(this, mCurrentSex)) {
			mBuyTab.showPopup();
		} else {
			mBuyTab.hidePopup();
		}
		if (CuliuConfiguration.getInstance().getBrandPopupIsShow(this, mCurrentSex)) {
			mBrandTab.showPopup();
		} else {
			mBrandTab.hidePopup();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		DebugLog.d("onCheckedChanged----");
		switch (checkedId) {
		case R.id.mainTab99:
			// When online, a day marker other than today's midnight triggers a theme rebuild.
			// Because changeTheme calls initTabPopup, which stores today's marker, this does not
			// repeat.
			if (NetworkUtils.isConnected(APP.getInstance().getContext())) {
				Sex sex = CuliuConfiguration.getInstance()
					.getSex(APP.getInstance().getContext());
				long savedTime = CuliuConfiguration.getInstance().getTodayZeroTime(this, sex);
				if (savedTime != CuliuUtils.getTodayZeroTime()) {
					CuliuConfiguration.getInstance().
						setNeedShowProductListUpdate(this, Sex.SEX_BOY, true);
					CuliuConfiguration.getInstance().
						setNeedShowProductListUpdate(this, Sex.SEX_GIRL, true);
					changeTheme();
				}
			}
			// The index passed to the top bar matches getCheckedTabIndex.
			MainTopbarViewManager.getInstance().update(this, topBarView, 0);
			mPresenter.show99Fragment(mTemplateParams);
			break;
		case R.id.mainTabBuy:
			MainTopbarViewManager.getInstance().update(this, topBarView, 1);
			mPresenter.showBuyFragment(mTemplateParams);
			break;
		case R.id.mainTabBrand:
			MainTopbarViewManager.getInstance().update(this, topBarView, 2);
			mPresenter.showBrandFragment(mTemplateParams);
			break;
		case R.id.mainTabCategory:
			MainTopbarViewManager.getInstance().update(this, topBarView, 3);
			mPresenter.showCategoryFragment(mTemplateParams);
			break;
		case R.id.mainTabPersonal:
			MainTopbarViewManager.getInstance().update(this, topBarView, 4);
			mPresenter.showPersonalFragment(mTemplateParams,false);
			break;
		default:
			break;
		}

	}

	/**
	 * change all main sub fragments' theme
	 */
	void changeTheme() {
		// 修改所有fragment主题
		if (mPresenter != null) {
			initTabPopup();
			mPresenter.changeTheme();
			if (m99Tab.isChecked()) {
				mPresenter.show99Fragment(mTemplateParams);
				m99Tab.setChecked(true);
			} else if (mBuyTab.isChecked()) {
				mPresenter.showBuyFragment(mTemplateParams);
				mBuyTab.setChecked(true);
			} else if (mBrandTab.isChecked()) {
				mPresenter.showBrandFragment(mTemplateParams);
				mBrandTab.setChecked(true);
			} else if (mCategoryTab.isChecked()) {
				mPresenter.showCategoryFragment(mTemplateParams);
				mCategoryTab.setChecked(true);
			} else if (mPersonalTab.isChecked()) {
				mPresenter.showPersonalFragment(mTemplateParams,true);
				mPersonalTab.setChecked(true);
			}else{
				mPresenter.show99Fragment(mTemplateParams);
				m99Tab.setChecked(true);
			}
		}
		topBarView.refreshTheme();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog while the activity is alive and state is not saved. Other
		// keys go to super. After state has been saved, any key is consumed, returning true, and
		// the flag is cleared.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && !mIsOnSaveInstanceState
				&& !isFinishing() && !mIsDestoryed) {
			ExitDialogManager.getInstance().showExitDialog(this);
		} else if (!mIsOnSaveInstanceState) {
			result = super.onKeyDown(keyCode, event);
		} else {
			mIsOnSaveInstanceState = false;
		}
		return result;
	}

	/**
	 * Hiding is saved for the current sex, so the badge stays off until initTabPopup resets it on
	 * a later day.
	 */
	private void on99ListDone() {
		if (CuliuConfiguration.getInstance().get99PopupIsShow(this, mCurrentSex)) {
			CuliuConfiguration.getInstance()
				.set99PopupIsShow(this, mCurrentSex, false);
			m99Tab.hidePopup();
		}
	}

	private void onCategoryChildDone() {
		if (CuliuConfiguration.getInstance().getCategoryPopupIsShow(this, mCurrentSex)) {
			CuliuConfiguration.getInstance()
			.setCategoryPopupIsShow(this, mCurrentSex, false);
			mCategoryTab.hidePopup();
		}
	}
	
	private void onBrandListDone() {
		if (CuliuConfiguration.getInstance().getBrandPopupIsShow(this, mCurrentSex)) {
			CuliuConfiguration.getInstance()
				.setBrandPopupIsShow(this, mCurrentSex, false);
			mBrandTab.hidePopup();
		}
	}

	private void onBuyListDone() {
		if (CuliuConfiguration.getInstance().getBuyPopupIsShow(this, mCurrentSex)) {
			CuliuConfiguration.getInstance()
				.setBuyPopupIsShow(this, mCurrentSex, false);
			mBuyTab.hidePopup();
		}
	}
	/**
	 * Creates the presenter only once, so repeated calls return the same instance that the show
	 * calls use.
	 */
	@Override
	protected MainPresenter createPresenter() {
		if (mPresenter == null) {
			mPresenter = new MainPresenter(this);
		}
		return mPresenter;
	}

	@Override
	protected IMainView getUi() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 2, 3 and 4 return to the Personal tab.
		if(requestCode==2||
		   requestCode==3||
		   requestCode==4){
			mPresenter.showPersonalFragment(mTemplateParams,false);
			mPersonalTab.setChecked(true);
		}
	}

	private void umengStatSex() {
		// Records an analytics event named "default" followed by the sex name.
		UmengStat.onEvent(this, "default"+UmengStat.getSexName(this));
	}
	
	@Override
	protected int setContentView() {
		return 0;
	}

	@Override
	protected int setBottomView() {
		return R.layout.main_bottombar;
	}
	
	/**
	 * Changes which sex the popup flags use without reloading; the next onResume compares this
	 * value with the stored sex.
	 */
	public void setCurrentSex(Sex sex){
		mCurrentSex=sex;
	}
	
	public Sex getCurrentSex(){
		return mCurrentSex;
	}
}
