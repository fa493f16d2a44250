/*
 * Runs the personal-center screen: it inflates the layout, looks up its views and sends every tap
 * through one click handler to the presenter or a share dialog, logging a stat event for most
 * taps. It shows either a login prompt or the logged-in profile, depending on account state. The
 * presenter sets what the screen shows through the PersonalUI methods this fragment implements.
 * The fragment also listens on the EventBus while its view exists. On each resume it redraws the
 * user info and, while no hot apps have been shown, asks for them again if the device is online
 * and settings allow. The noAppsData flag carries that state between resumes and showAppWall.
 */
package com.dortanor.meitao.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.core.utils.view.ViewUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.PersonalEvent;
import com.dortanor.meitao.app.model.App;
import com.dortanor.meitao.app.model.Settings;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.view.DownLoadGridView;
import com.dortanor.meitao.personal.adapter.DownLoadAdapter;
import com.dortanor.meitao.personal.presenter.PersonalPresenter;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.thirdparty.ShareDialogFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The fragment is its own view: getUi returns this, and createPresenter builds the presenter
 * around it.
 */
public class PersonalFragment extends BaseCoreMVPFragment
        <PersonalPresenter,PersonalPresenter.PersonalUI> implements PersonalPresenter.PersonalUI,View.OnClickListener {
    private RelativeLayout mLoginArea;
    private TextView mLogin;
    private TextView mLoginOut;
    private RelativeLayout mFeedBack;
    private ImageView mUserIcon;

    private RelativeLayout ll_login;
    private RelativeLayout layout_after_login;
    private ImageView avator_after_login;
    private TextView tv_after_login;
    private ImageView sex_after_login;
    private RelativeLayout mSettingBtn;
    private RelativeLayout mRecommendAppBtn;
    private RelativeLayout mAppsBtn;
    private ScrollView mScrollView;
    private TextView mHotAppTitle;
    private LinearLayout mOwnOrder;
    private LinearLayout mOwnShoppingCart;
    private LinearLayout mOwnFav;
    private RelativeLayout mAboutUs;
    private DownLoadGridView mHotAppsGridView;

    /**
     * Starts true so the first resume asks for hot apps. It turns false only after showAppWall
     * gets a non-empty list, and from then on onResume stops asking.
     */
    private boolean noAppsData = true;

    /**
     * Must run after initView, because these fields are null until the views are found. Every
     * listed view shares the one onClick below.
     */
    private void setListener() {
        mFeedBack.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mLoginOut.setOnClickListener(this);
        mOwnOrder.setOnClickListener(this);
        mOwnShoppingCart.setOnClickListener(this);
        mOwnFav.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        layout_after_login.setOnClickListener(this);
        avator_after_login.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
        mRecommendAppBtn.setOnClickListener(this);
        mAppsBtn.setOnClickListener(this);
    }

    /**
     * Depends on the inflated layout being in place, so it is called from onViewCreated rather
     * than onCreate.
     */
    private void initView() {
        ll_login         = (RelativeLayout) mViewFinder.find(R.id.ll_login);

        mLogin                    = (TextView) mViewFinder.find(R.id.tv_login);
        mLoginOut                 = (TextView) mViewFinder.find(R.id.tv_logout);
        mLoginArea                = (RelativeLayout) mViewFinder.find(R.id.rl_personal_content);
        mFeedBack                 = (RelativeLayout) mViewFinder.find(R.id.rl_feedback);
        mUserIcon                 = (ImageView) mViewFinder.find(R.id.iv_personal_nologin);
        mOwnOrder                 = (LinearLayout) mViewFinder.find(R.id.rl_my_order);
        mOwnShoppingCart          = (LinearLayout) mViewFinder.find(R.id.rl_my_shopping_cart);
        mOwnFav                   = (LinearLayout) mViewFinder.find(R.id.rl_my_fav);
        mAboutUs                  = (RelativeLayout) mViewFinder.find(R.id.rl_about_us);
        layout_after_login        = (RelativeLayout) mViewFinder.find(R.id.rl_personal);
        avator_after_login        = (ImageView) mViewFinder.find(R.id.iv_personal);
        tv_after_login            = (TextView) mViewFinder.find(R.id.tv_nick);
        sex_after_login           = (ImageView) mViewFinder.find(R.id.iv_personal_sex_login);
        mSettingBtn               = (RelativeLayout) mViewFinder.find(R.id.rl_setting);
        mRecommendAppBtn          = (RelativeLayout) mViewFinder.find(R.id.rl_recomend_app);
        mHotAppsGridView          = (DownLoadGridView)mViewFinder.find(R.id.dlg_hot_apps);
        // Keeps the grid from taking focus, so it does not pull the scroll view away from its top
        // position set below.
        mHotAppsGridView.setFocusable(false);
        mAppsBtn                  = (RelativeLayout)mViewFinder.find(R.id.ll_hot_apps);
        mScrollView               = (ScrollView)mViewFinder.find(R.id.sv_person);
        mHotAppTitle               =(TextView)mViewFinder.find(R.id.tv_downtitle);

        mScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    protected PersonalPresenter createPresenter() {
        return new PersonalPresenter(getUi());
    }

    @Override
    protected PersonalPresenter.PersonalUI getUi() {
        return this;
    }

    /**
     * Dispatches on view id. Each branch delegates to the presenter or to shareAppToFriends, and
     * most then log a stat event with a fixed key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_logout:
                // The view bound to tv_logout starts registration, not logout, and logs under the
                // register key.
                getPresenter().register(getActivity());
                UmengStat.onEvent(getActivity(), "pc_zhuce");
                break;
            case R.id.tv_login:
                getPresenter().login(getActivity());
                UmengStat.onEvent(getActivity(), "pc_denglu");
                break;
            //用户信息
            case R.id.rl_personal:
                getPresenter().goUserInfoActivity(mActivity);
                break;
            case R.id.rl_my_order:
                getPresenter().goMyOrderPage();
                UmengStat.onEvent(getActivity(), "pc_myorder");
                break;
            case R.id.rl_my_shopping_cart:
                getPresenter().goMyShoppingCartPage();
                UmengStat.onEvent(getActivity(), "pc_mycart");
                break;
            case R.id.rl_my_fav:
                getPresenter().goMyFavPage();
                UmengStat.onEvent(getActivity(), "pc_collect");
                break;
            case R.id.rl_setting:
                getPresenter().goSettingsActivity(mActivity);
                UmengStat.onEvent(getActivity(), "pc_sets");
                break;
            case R.id.rl_recomend_app:
                shareAppToFriends();
                UmengStat.onEvent(getActivity(), "pc_share");
                break;
            case R.id.rl_feedback:
                getPresenter().uMengFeedBack();
                UmengStat.onEvent(getActivity(), "pc_tucao");
                break;
            case R.id.rl_about_us:
                getPresenter().goAboutUsActivity();
                UmengStat.onEvent(getActivity(), "pc_me");
                break;
            case R.id.ll_hot_apps:
                getPresenter().goAppWall();
                // The key gets a sex suffix from getSexName, so hot-app taps are counted
                // separately per sex.
                UmengStat.onEvent(getActivity(), "pc_hotapp" + UmengStat.getSexName(getActivity()));
                break;
        }
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setListener();
        getPresenter().updateUserInfo();
        getPresenter().shouldShow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();
        updateUserInfo();
        // Only retries while no hot apps are shown. Once a list has been displayed, later resumes
        // do no network work here.
        if (noAppsData) {
            if (NetworkUtils.isConnected(CuliuApplication.getContext())) {
                Settings settings = APP.getInstance().getSettings();
                // Either flag set to 1 is enough. For example, ShowAppList 0 with ShowApp 1 still
                // sends a request.
                if (settings.getShowAppList() == 1 || settings.getShowApp() == 1) {
                    getPresenter().showHotApp(0);
                }
            } else {
                // Offline, the section is hidden and the flag stays true, so the next resume tries
                // again.
                hide(mAppsBtn);
                hide(mHotAppTitle);
                noAppsData = true;
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The onEventMainThread naming makes EventBus deliver on the main thread, so views can be
     * touched here. The null check matters because switching on a null enum throws. Event values
     * not listed are ignored.
     */
    public void onEventMainThread(PersonalEvent personalEvent){

        if (personalEvent!=null)
        {
            switch (personalEvent){
                case UPDATE_USER_INFO:
                    updateUserInfo();
                    break;
                case EVENT_SWITCH_SEX:
                    getPresenter().switchTheme();
                    break;
            }
        }
    }

    @Override
    public void showAppWall(List<App> apps){
        if(apps != null && apps.size() > 0) {
            DownLoadAdapter adapter = new DownLoadAdapter(mActivity,apps);
            mHotAppsGridView.setAdapter(adapter);
            noAppsData = false;
            show(mAppsBtn);
            show(mHotAppTitle);
        }else{
            hide(mAppsBtn);
            hide(mHotAppTitle);
            noAppsData = true;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_person,container,false);
    }

    @Override
    public void updateUserInfo() {
        Sex sex = getPresenter().getTheme();
        if (AccountUtils.isAuthenticated(mActivity)) {
            hide(ll_login);
            show(layout_after_login);
            tv_after_login.setText(AccountUtils.getAccountNickName(mActivity));

            // With no head-image URL, local drawables stand in for the avatar and sex icon.
            // Otherwise the presenter loads the avatar into the view.
            if(TextUtils.isEmpty(AccountUtils.getHeadImageUrl(getActivity()))){
                if(sex == Sex.SEX_GIRL){
                    avator_after_login.setImageResource(R.drawable.personal_girl);
                    sex_after_login.setImageResource(R.drawable.icon_sex_female);
                }else{
                    avator_after_login.setImageResource(R.drawable.personal_boy);
                    sex_after_login.setImageResource(R.drawable.icon_sex_male);
                }
            }else{
                getPresenter().displayAvator(mActivity,sex,avator_after_login);
            }
        } else {
            show(ll_login);
            hide(layout_after_login);

            // When logged out, only the prompt icon depends on sex, and the profile block stays
            // hidden.
            if(sex == Sex.SEX_GIRL){
                mUserIcon.setImageResource(R.drawable.sex_choice_girl_icon);
            }else{
                mUserIcon.setImageResource(R.drawable.sex_choice_boy_icon);
            }
        }
    }

    /**
     * Removes any existing child fragment tagged "dialog" in the same transaction, so at most one
     * share dialog is attached. The back-stack entry lets Back undo the transaction.
     */
    public void shareAppToFriends() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // show commits the transaction. Executing pending transactions right away attaches the
        // dialog now, so a quick second tap finds it by tag.
        ShareDialogFragment.newInstance(-1).show(ft, "dialog");
        getChildFragmentManager().executePendingTransactions();
    }

    @Override
    public void shouldShow() {
        Settings settings = APP.getInstance().getSettings();
        if (settings.getShowLogin() == 1) {
            ViewUtils.setGone(mLoginArea, false);
        } else if (settings.getShowLogin() == 0) {
            ViewUtils.setGone(mLoginArea, true);
        }
        if (settings.getShowAppList() == 1||settings.getShowApp() == 1) {
            ViewUtils.setGone(mHotAppTitle, false);
            ViewUtils.setGone(mAppsBtn, false);
        } else if(settings.getShowAppList() == 0||settings.getShowApp() == 0) {
            ViewUtils.setGone(mHotAppTitle, true);
            ViewUtils.setGone(mAppsBtn,true);
        }
    }

}
