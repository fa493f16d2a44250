/*
 * Shows two tappable rows whose title, icons and labels depend on a mode value: 1 orders, 2 cart,
 * 3 favorites. onComeIn derives the mode from the "goWhere" int argument, or from a "template"
 * string when that key is absent. onViewCreated then binds the views, wires the clicks, fills the
 * text for the mode and asks the presenter to apply settings flags that may hide the first row.
 * Each tap is sent, by row and mode, to one presenter navigation method and one analytics event.
 */
package com.dortanor.meitao.personal.commonbtn;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.view.ViewUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Settings;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.personal.commonbtn.presenter.CommonBtnPresenter;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

public class CommonBtnFragment extends BaseCoreMVPFragment<CommonBtnPresenter, CommonBtnPresenter.CustomerServiceUI> implements CommonBtnPresenter.CustomerServiceUI, View.OnClickListener {

    /**
     * Stays 0 when no bundle arrives, and becomes -1 for an unrecognised template. Every switch
     * and if-chain below ignores both values, which leaves a screen with no title and rows that do
     * nothing.
     */
    private int where = 0;

    private RelativeLayout mBtn1, mBtn2;

    private ImageView mBtnHeadIcon1, mBtnHeadIcon2;

    private TextView mBtnText1, mBtnText2, mBackBtn, mTitle;

    @Override
    protected CommonBtnPresenter createPresenter() {
        return new CommonBtnPresenter(getUi());
    }

    @Override
    protected CommonBtnPresenter.CustomerServiceUI getUi() {
        return this;
    }

    @Override
    public void onComeIn(Bundle bundle) {
        super.onComeIn(bundle);
        if (null != bundle) {
            where = bundle.getInt("goWhere", -1);
            if (where == -1) {
                String template = bundle.getString("template");
                // A non-empty template other than the three names checked here leaves where at -1.
                if (!TextUtils.isEmpty(template)) {
                    if (template.equals("MYORDER")) {
                        where = 1;
                    }
                    if (template.equals("MYCART")) {
                        where = 2;
                    }
                    if (template.equals("MYFAVORITE")) {
                        where = 3;
                    }
                } else {
                    // finish() does not stop this method, so the debug log below still runs with
                    // where = -1.
                    getActivity().finish();
                }

            }

            DebugLog.i("个人中心传递过来的参数:"+where);
        }

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_customer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because setListener, initData and updateViewBySwitch all
        // dereference the view fields it assigns.
        initView();
        setListener();
        initData();
        // Routed through the presenter, which calls straight back into this fragment's own
        // updateViewBySwitch.
        getPresenter().updateViewBySwitch();
    }

    private void initData() {
        // 1:我的订单  2：我的购物车  3：我的收藏
        switch (where) {
            case 1:
                mTitle.setText("我的订单");
                mBtnHeadIcon1.setImageResource(R.drawable.chuchujie);
                mBtnText1.setText("楚楚街订单");

                mBtnHeadIcon2.setImageResource(R.drawable.taobao);
                mBtnText2.setText("淘宝订单");
                break;
            case 2:
                mTitle.setText("我的购物车");
                mBtnHeadIcon1.setImageResource(R.drawable.chuchujie);
                mBtnText1.setText("楚楚街购物车");

                mBtnHeadIcon2.setImageResource(R.drawable.taobao);
                mBtnText2.setText("淘宝购物车");
                break;
            case 3:

                mTitle.setText("我的收藏");
                mBtnHeadIcon1.setImageResource(R.drawable.chuchujie);
                mBtnText1.setText("楚楚街收藏");

                mBtnHeadIcon2.setImageResource(R.drawable.taobao);
                mBtnText2.setText("淘宝收藏");
                break;
            default:
                break;
        }
    }

    private void setListener() {
        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
    }

    private void initView() {
        mBtn1 = (RelativeLayout) mViewFinder.find(R.id.rl_customer_btn1);
        mBtn2 = (RelativeLayout) mViewFinder.find(R.id.rl_customer_btn2);

        mBtnHeadIcon1 = (ImageView) mViewFinder.find(R.id.iv_customer_icon1);
        mBtnHeadIcon2 = (ImageView) mViewFinder.find(R.id.iv_customer_icon2);

        mBtnText1 = (TextView) mViewFinder.find(R.id.tv_customer_text1);
        mBtnText2 = (TextView) mViewFinder.find(R.id.tv_customer_text2);

        mBackBtn = (TextView) mViewFinder.find(R.id.tv_left);
        mTitle = (TextView) mViewFinder.find(R.id.tv_title);

        // Hides the cart container and the right-hand title bar view, which this screen does not
        // use.
        mViewFinder.find(R.id.fl_cart).setVisibility(View.GONE);
        mViewFinder.find(R.id.tv_right).setVisibility(View.GONE);

        RelativeLayout mTitlebar = (RelativeLayout) mViewFinder.find(R.id.rl_top_bar);
        // The girl colour is applied only for SEX_GIRL. Every other value, null included, gets the
        // boy colour.
        Sex sex = CuliuConfiguration.getInstance().getSex(mActivity);
        if (sex == Sex.SEX_GIRL) {
            mTitlebar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_girl));
        } else {
            mTitlebar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_boy));
        }
    }

    @Override
    public void onClick(View v) {
        // For either row, a mode outside 1..3 matches no branch, so the tap neither navigates nor
        // records an event.
        switch (v.getId()) {
            case R.id.rl_customer_btn1: //楚楚街订单/购物车/收藏
                if (where == 1) {
                    getPresenter().goChuChuStreetOrder();
                    umengStatOrder("pc_order");
                } else if (where == 2) {
                    getPresenter().goChuChuStreetCart();
                    umengStatCart("pc_cart");
                } else if (where == 3) {
                    getPresenter().goChuChuStreetFAV();
                    umengStatFav("pc_collect_chuchu");

                }

                break;
            case R.id.rl_customer_btn2://淘宝订单/购物车/收藏
                if (where == 1) {
                    getPresenter().goTaoBaoOrder();
                    umengStatOrder("pc_tborder");
                } else if (where == 2) {
                    getPresenter().goTaoBaoCart();
                    umengStatCart("pc_tbcart");
                } else if (where == 3) {
                    getPresenter().goTaoBaoFAV();
                    umengStatFav("pc_collect_taobao");
                }

                break;
            case R.id.tv_left:
                // Same back rule as the activity: the activity finishes only when the template
                // handler returns false.
                if (!TemplateUtils.onKeyBack(getActivity())) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void updateViewBySwitch() {
        Settings data = APP.getInstance().getSettings();
        // Only modes 1 and 2 are checked, so in favorites mode the first row keeps its inflated
        // visibility. A flag of 0 passes true to setGone and 1 passes false. Any other value makes
        // no call and leaves the current visibility.
        switch (where) {
            case 1:
                // 1打开，0关闭
                if (data.getShowChuchuOrder() == 0) {
                    ViewUtils.setGone(mBtn1, true);
                } else if (data.getShowChuchuOrder() == 1) {
                    ViewUtils.setGone(mBtn1, false);
                }
                break;
            case 2:
                if (data.getShowChuchuShopCart() == 0) {
                    ViewUtils.setGone(mBtn1, true);
                } else if (data.getShowChuchuShopCart() == 1) {
                    ViewUtils.setGone(mBtn1, false);
                }
                break;
            default:
                break;
        }
    }


    /**
     * The three stat helpers behave the same way: each sends the event name to UmengStat with the
     * host activity.
     */
    private void umengStatOrder(String eventName) {
        UmengStat.onEvent(getActivity(), eventName);
    }

    private void umengStatCart(String eventName) {
        UmengStat.onEvent(getActivity(), eventName);
    }

    private void umengStatFav(String eventName) {
        UmengStat.onEvent(getActivity(), eventName);
    }

}
