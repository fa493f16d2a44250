/*
 * Drives an order confirmation screen whose data is loaded by the presenter and handed back
 * through setOrderInfo. When the status is 0 and data is present, updateView fills the address,
 * payment method, coupon, product lists and bottom total in turn. Clicks go through onClick to
 * presenter calls or to a coupon picker opened with request code 5. onActivityResult then applies
 * a returned address, a login result or a chosen coupon. The fields status, data, coupon and
 * total_fee carry state between these callbacks, and the payment and coupon handlers read data
 * without a null check.
 */
package com.dortanor.meitao.microshop.orderconfirm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.model.Coupon;
import com.dortanor.meitao.app.model.Data;
import com.dortanor.meitao.app.model.Model;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.MyExpandableListView;
import com.dortanor.meitao.app.view.MyListView;
import com.dortanor.meitao.microshop.Constant;
import com.dortanor.meitao.microshop.abnormalstate.AbnormalState;
import com.dortanor.meitao.microshop.bean.OrderDetailsBuyData;
import com.dortanor.meitao.microshop.bean.OrderDetailsItem;
import com.dortanor.meitao.microshop.bean.OrderResponseOrderInfoBean;
import com.dortanor.meitao.microshop.bean.PaymentType;
import com.dortanor.meitao.microshop.coupon.CouponActivity;
import com.dortanor.meitao.microshop.util.StringUtil;
import com.dortanor.meitao.pay.unionpay.UnionPay;
import com.dortanor.meitao.thirdparty.ThirdPartyUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Acts as its own UI for the presenter (getUi returns this), and also as the click and radio-group
 * listener for the views wired in setViewListener.
 */
public class OrderConfirmActivity extends BaseMVPActivity<OrderConfirmPresenter, OrderConfirmUI> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OrderConfirmUI {
    private ArrayList<OrderResponseOrderInfoBean> orderResponseOrderInfoList;
    /**
     * Compared against the result code, not the request code, in onActivityResult, so any result
     * code of 1 is handled as a returned address.
     */
    private static final int REQUESTCODE_ADDRESS = 1;
    private EmptyView emptyView;
    private ScrollView sl_order_commit;
    // 收货地址相关
    private RelativeLayout rl_address_label, rl_address_modify;
    private TextView tv_user_name, tv_user_phone, tv_address_detail, tv_address_modify_label, tv_heji, tv_coupon;
    // 支付方式相关
    private RelativeLayout rl_pay_modify, rl_pay_choose, rl_coupon;
    private TextView tv_pay_name;
    private RadioGroup rg_pay_label;
    private RadioButton rb_pay_wechat, rb_pay_alipay, rb_pay_unionpay;
    // 产品列表相关
    private MyListView list_invalid;
    private LinearLayout ll_invalid_label, ll_trade_guarantee;
    private MyExpandableListView exlist_valid_product;
    // bottom底部
    private TextView tv_total_money, tv_go_pay, tv_trade_guarantee;
    /**
     * Status of the last response given to setOrderInfo; a login result uses it to decide whether
     * to reload the order or only show a toast.
     */
    private int status;
    /**
     * Payload of the last response; read later by the payment-method click and the coupon result
     * without a null check.
     */
    private Data data;
    private Dialog dialog;
    /**
     * Starts as the coupon in the order data and is replaced, possibly by null, by the coupon
     * picker's result.
     */
    private Coupon coupon;
    /**
     * Undiscounted total as a string; it is the base that a chosen coupon's face value is
     * subtracted from.
     */
    private String total_fee;

    @Override
    protected OrderConfirmPresenter createPresenter() {
        return new OrderConfirmPresenter(false, getUi());
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_order_commit;
    }

    @Override
    protected int setBottomView() {
        return R.layout.view_order_confirm_bottom;
    }

    @Override
    protected OrderConfirmUI getUi() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        sl_order_commit = (ScrollView) mViewFinder.find(R.id.sl_order_commit);
        // 地址信息
        rl_address_label = (RelativeLayout) mViewFinder.find(R.id.rl_address_label);
        tv_user_name = (TextView) mViewFinder.find(R.id.tv_user_name);
        tv_user_phone = (TextView) mViewFinder.find(R.id.tv_user_phone);
        tv_address_detail = (TextView) mViewFinder.find(R.id.tv_address_detail);
        rl_address_modify = (RelativeLayout) mViewFinder.find(R.id.rl_address_modify);
        tv_address_modify_label = (TextView) mViewFinder.find(R.id.tv_address_modify_label);
        // 支付方式
        rl_pay_modify = (RelativeLayout) mViewFinder.find(R.id.rl_pay_modify);
        tv_pay_name = (TextView) mViewFinder.find(R.id.tv_pay_name);
        rl_pay_choose = (RelativeLayout) mViewFinder.find(R.id.rl_pay_choose);
        rg_pay_label = (RadioGroup) mViewFinder.find(R.id.rg_pay_label);
        rb_pay_wechat = (RadioButton) mViewFinder.find(R.id.rb_pay_wechat);
        rb_pay_alipay = (RadioButton) mViewFinder.find(R.id.rb_pay_alipay);
        rb_pay_unionpay = (RadioButton) mViewFinder.find(R.id.rb_pay_unionpay);
        // 产品信息
        list_invalid = (MyListView) mViewFinder.find(R.id.list_invalid_product);
        ll_invalid_label = (LinearLayout) mViewFinder.find(R.id.ll_invalid_label);
        exlist_valid_product = (MyExpandableListView) mViewFinder.find(R.id.exlist_valid_product);
        // bottom
        tv_total_money = (TextView) mViewFinder.find(R.id.tv_total_money);
        tv_heji = (TextView) mViewFinder.find(R.id.tv_heji);
        tv_go_pay = (TextView) mViewFinder.find(R.id.tv_go_pay);
        // 优惠券
        rl_coupon = (RelativeLayout) mViewFinder.find(R.id.rl_coupon);
        tv_coupon = (TextView) mViewFinder.find(R.id.tv_coupon);
        // 交易保障
        ll_trade_guarantee = (LinearLayout) mViewFinder.find(R.id.ll_trade_guarantee);
        tv_trade_guarantee = (TextView) mViewFinder.find(R.id.tv_trade_guarantee);
    }

    @Override
    protected void process() {
        super.process();
        topBarView.setTopBarTitle("订单确认");
        // Initialises the presenter from the launching intent; the bottom bar stays hidden until
        // updateBottomView shows it.
        getPresenter().init(getIntent());
        hide(bottomBarView);
        topBarView.isHideTopBarLeftView(false);
        getPresenter().setEmptyView(emptyView);
        if (emptyView != null) {
            emptyView.showContent();
        }
        // Lets the user cancel the presenter's progress dialog when one exists.
        if (getPresenter().getProgressDialog() != null) {
            getPresenter().getProgressDialog().setCancelable(true);
        }
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        topBarView.findViewById(R.id.topbar_left).setOnClickListener(this);
        rl_address_modify.setOnClickListener(this);// 改地址
        rl_address_label.setOnClickListener(this);// 跳到编辑地址页面
        rl_pay_modify.setOnClickListener(this); // 选支付方式
        tv_go_pay.setOnClickListener(this); // 去支付
        rl_coupon.setOnClickListener(this); // 优惠券
        rg_pay_label.setOnCheckedChangeListener(this); // 选择支付方式
        ll_trade_guarantee.setOnClickListener(this); // 交易保障
    }

    @Override
    public void setOrderInfo(Model model) {
        // Status 0 with data fills the screen; status 0 without data hides the bottom bar and
        // shows the empty view; any other status is passed to AbnormalState.
        status = model.getStatus();
        data = model.getData();
        if (status == 0) {
            if (data != null) {
                getPresenter().getEmptyView().showContent();
                updateView();
            } else {
                hide(bottomBarView);
                getPresenter().getEmptyView().showEmptyView();
            }
        } else {
            new AbnormalState(this, status, true, false);
        }
    }

    /**
     * 整个界面赋值
     */
    private void updateView() {
        // Order matters: updateCoupon asks the presenter for coupon list data, and
        // updateBottomView stores total_fee, which coupon results later need. Finally the scroll
        // view goes back to the top and the buy data is kept for goPay.
        updateAddressView(data.getAddress());
        updatePayMehodView();
        updateCoupon();
        getPresenter().updateInvalidListView(data.getError_product_datas());
        getPresenter().updateValidListView(data.getBuy_data());
        updateBottomView(data.getAll_fee(), data.getError_product_datas(), data.getBuy_data());
        getPresenter().setScrollViewLocation(sl_order_commit, 0, 0);
        getPresenter().setBuy_prduct(data.getBuy_data());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_address_label: // 跳到编辑收货地址
            case R.id.rl_address_modify:
                // Both address rows open the same address page.
                getPresenter().goAddressPage(rl_address_label);
                break;
            case R.id.rl_pay_modify: // 修改支付方式
                // Assumes setOrderInfo has already stored data; with an empty payment list only a
                // toast is shown.
                if (data.getPay_list() != null && data.getPay_list().size() > 0) {
                    getPresenter().showChoosePayMethodPop(rl_pay_modify, tv_pay_name);
                } else {
                    ToastUtils.showShort(this, "此商品支付不可用");
                }
                break;
            case R.id.rl_coupon:
                // Request code 5 is matched in onActivityResult. The picker gets type "2", the
                // current coupon serial (or an empty string when there is no coupon), the
                // presenter's address and its coupon list data.
                Bundle bundle = new Bundle();
                bundle.putString("couponType", "2");
                bundle.putSerializable("coupon_sn", coupon != null ? coupon.getCoupon_sn() : "");
                bundle.putSerializable("address",getPresenter().getAddress());
                bundle.putSerializable("orderListData", getPresenter().couponListData);
                getPresenter().startActivityForResult(CouponActivity.class, bundle, 5);
                break;
            case R.id.ll_trade_guarantee: // 交易保障
                shwoTips();
                break;
            case R.id.tv_go_pay: // 去支付
                // The WeChat check runs only when the selected method equals the WeChat string
                // resource. Without the WeChat app the method returns before goPay.
                if (TextUtils.equals(getPresenter().getPayMethod(), getResources().getString(R.string.order_payWechat))) {
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(this, ThirdPartyUtils.getWXAppId());
                    msgApi.registerApp(ThirdPartyUtils.getWXAppId());// 将该app注册到微信
                    // 微信支付需要已安装微信客户端
                    Boolean isPaySupported = msgApi.isWXAppInstalled();
                    if (!isPaySupported) {
                        Toast.makeText(CuliuApplication.getContext(), "你还没有安装微信客户端,请选择其他支付方式", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }
                // Any other method, or WeChat when installed, goes straight to payment with the
                // buy products stored in updateView.
                getPresenter().goPay(getPresenter().getBuy_prduct());
                break;
            case R.id.topbar_left:
                finish();
                break;
        }
    }

    /**
     * 显示交易保障
     */
    private void shwoTips() {
        // A new dialog is built on each call and kept in the field so onDestroy can dismiss it;
        // tapping the tips area closes it.
        dialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(getApplicationContext(), R.layout.view_trade_guarantee, null);
        RelativeLayout rl_tips = (RelativeLayout) view.findViewById(R.id.rl_tips);
        rl_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a guarantee dialog still open when the activity is destroyed, then drops the
        // reference.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 收货地址界面返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intnet) {
        super.onActivityResult(requestCode, resultCode, intnet);
        // Every result, whatever its request code, is first passed to the UnionPay handler before
        // the address, login and coupon checks.
        new UnionPay(this).onPayResult(requestCode, resultCode, intnet);
        
        switch (resultCode) {
            case REQUESTCODE_ADDRESS:
                if(intnet != null){
                    Bundle bundle = intnet.getExtras();
                    if (bundle != null) {
                        CustomerAddress address = (CustomerAddress) bundle
                                .getSerializable("address");
                        getPresenter().setAddress(address);
                        // A null address is still stored in the presenter, but the views keep
                        // their old text.
                        if (address != null) {
                            show(rl_address_label);
                            tv_user_name.setText(address.getCustomerName());
                            tv_user_phone.setText(address
                                    .getCustomerPhoneNumber());
                            // The province is left out when it equals the city; for province P,
                            // city P, district D and detail S the text is "P D S".
                            String province = StringUtil.isEquals(
                                    address.getProvince(), address.getCity()) ? ""
                                    : (address.getProvince() + " ");
                            tv_address_detail.setText(province
                                    + address.getCity() + " "
                                    + address.getDistrict() + " "
                                    + address.getDetailedAddress());
                            tv_address_modify_label.setText("修改收货地址");
                        }
                    }
                }
                break;
        }
        
        // After a login: if the user is now signed in and the last status was not 0, the order is
        // reloaded; with status 0 only a toast is shown. If still not signed in, goLogin is called
        // again with flags chosen by the status.
        if (requestCode == Constant.REQUEST_GO_LOGIN) {
            if (AccountUtils.isAuthenticated(getApplicationContext())) {
                if (status != 0) {
                    Log.i("BBB", "REQUEST_GO_LOGIN status " + status);
                    getPresenter().getData();
                }else{
                    ToastUtils.showShort(this, "登录成功进行下一步操作");
                }
            } else {
                if (status != 0) { // 状态异常
                    getPresenter().goLogin(false, true);
                } else {
                    getPresenter().goLogin(true, false);
                }
            }
        }else if(requestCode == 5) {
            if(intnet == null){
                Log.i("BBB", "intnet");
            }else{
                Bundle bundle = intnet.getExtras();
                Log.i("BBB", "bundle");
                if(bundle != null){
                    Log.i("BBB", "bundle 2122");
                    // Overwrites the current coupon with the returned one, which may be null.
                    coupon = (Coupon) bundle.getSerializable("seletedCoupon");
                    if(coupon != null){
                        Log.i("BBB", "bundle 333");
                            // data must be non-null here; an empty all_fee shows a price failure
                            // instead of a total.
                            if (StringUtil.isEmptyString(data.getAll_fee())) {
                                tv_heji.setText("    ");
                                tv_total_money.setText("获取价格失败");
                            } else {
                                tv_heji.setText("合计:");
                                // A returned coupon with an empty serial means no coupon: the
                                // selected list is cleared and the undiscounted total is shown.
                                if(coupon == null || TextUtils.isEmpty(coupon.getCoupon_sn())){
                                    getPresenter().coupon_list.clear();
                                    tv_coupon.setText("请选择优惠券");
                                    tv_total_money.setText("¥" + CuliuUtils.str2Double(total_fee));
                                }else{
                                tv_coupon.setText("减 " + coupon.getFace_value());
                                getPresenter().coupon_list.clear();
                                // coupon_list holds at most one serial, the coupon just chosen.
                                getPresenter().coupon_list.add( (coupon.getCoupon_sn()));
                                String face_value = coupon.getFace_value();
                                double coupon_money = CuliuUtils.str2Double(face_value);
                                double str2Double = CuliuUtils.str2Double(total_fee);
                                Log.i("TTT", "coupon_money  " +coupon_money);
                                Log.i("TTT", "str2Double  " + str2Double);
                                
                                // Both values go through String.valueOf into BigDecimal so the
                                // subtraction is exact. For example, a total of 10.5 and a face
                                // value of 3.2 display ¥7.3.
                                BigDecimal b1 = new BigDecimal(String.valueOf(str2Double));
                                 BigDecimal b2 = new BigDecimal(String.valueOf(coupon_money));//由于电脑精度等因素，0.7+0.1的值未必等于0.8
                                // A coupon worth at least the total shows ¥0; for example, a face
                                // value of 5 on a total of 3.5 gives "¥0 元".
                                if (coupon_money >= str2Double) {
                                    tv_total_money.setText("¥0" + " 元");
                                }else{
                                    tv_total_money.setText("¥" + b1.subtract(b2).doubleValue());
                                }
                                }
                            }
                        }else {
                            // No coupon returned: the selection is cleared, the label is reset and
                            // the undiscounted total is shown.
                            getPresenter().coupon_list.clear();
                            tv_coupon.setText("请选择优惠券");
                            tv_total_money.setText("¥" + CuliuUtils.str2Double(total_fee));
                        }
                    }
                }
            }

    }

    /**
     * 赋值地址信息
     */
    private void updateAddressView(CustomerAddress address) {
        // When signed in, the server address's fields are copied into the local-format fields
        // (area id, name, phone, default flag, street as detailed address). This lets the same
        // getters serve the address page and the address result path.
        if (AccountUtils.isAuthenticated(getApplicationContext())) { // 已登录：从后台数据获取地址
            if (address == null) {
                hide(rl_address_label);
                tv_address_modify_label.setText("请填写收货地址");
            } else {
                show(rl_address_label);
                address.setAreaId(address.getArea_id());
                address.setCustomerName(address.getUser_name());
                address.setCustomerPhoneNumber(address.getMobilephone());
                // is_default must be a decimal integer string, or Integer.parseInt throws.
                address.setIsDefault(Integer.parseInt(address.getIs_default()));
                address.setDetailedAddress(address.getStreet());

                tv_user_name.setText(address.getUser_name());
                tv_user_phone.setText(address.getMobilephone());
                String province = StringUtil.isEquals(address.getProvince(),
                        address.getCity()) ? "" : (address.getProvince() + " ");
                tv_address_detail.setText(province + address.getCity() + " " + address.getDistrict() + " " + address.getStreet());
                tv_address_modify_label.setText("修改收货地址");
            }
        } else { // 未登录：从本地数据库获取默认地址
            // When not signed in, the argument is ignored and the default address stored in the
            // local database is used instead.
            address = getPresenter().getDBUtils().getDefaultCustomerAddress();
            if (address == null) {
                hide(rl_address_label);
                tv_address_modify_label.setText("请填写收货地址");
            } else {
                show(rl_address_label);
                tv_user_name.setText(address.getCustomerName());
                tv_user_phone.setText(address.getCustomerPhoneNumber());
                String province = StringUtil.isEquals(address.getProvince(),address.getCity()) ? "" : (address.getProvince() + " ");
                tv_address_detail.setText(province + address.getCity() + " "+ address.getDistrict() + " "+ address.getDetailedAddress());
                tv_address_modify_label.setText("修改收货地址");
            }
        }
        // The presenter always receives the chosen address, even null, and the modify row is
        // always shown so the user can add or change one.
        getPresenter().setAddress(address);
        show(rl_address_modify);
    }

    /**
     * 赋值支付方式
     */
    private void updatePayMehodView() {
        // A null or empty payment list leaves both payment rows as they were.
        ArrayList<PaymentType> pay_list = data.getPay_list();
        if (pay_list != null && pay_list.size() > 0) {
            getPresenter().setPayMethodList(pay_list);
            // If the presenter's current method is non-empty and in the new list, only the summary
            // row is shown. Otherwise the method is cleared, the presenter sets up the radio
            // buttons and the chooser is shown.
            if (getPresenter().isContainsAndNotEmpty(getPresenter().getPayMethod())) { // 有商品为默认
                show(rl_pay_modify);
                hide(rl_pay_choose);
                getPresenter().setPayMethodTextView(tv_pay_name);
            } else { // 没有默认
                getPresenter().setPayMethod("");
                getPresenter().showWhichPayMethod(rb_pay_alipay, rb_pay_wechat, rb_pay_unionpay);
                hide(rl_pay_modify);
                show(rl_pay_choose);
            }
        }
    }

    /**
     * 优惠券
     */
    private void updateCoupon() {
        // The coupon row appears only when the order data carries a coupon object; an empty serial
        // means none is chosen yet.
        coupon = data.getCoupon();
        if (coupon != null) {
            getPresenter().getCouponListData(data.getBuy_data());
            show(rl_coupon);
            if (!TextUtils.isEmpty(coupon.getCoupon_sn())) {
                tv_coupon.setText("减 " + coupon.getFace_value());
            } else {
                tv_coupon.setText("请选择优惠券");
            }
        } else {
            hide(rl_coupon);
        }
    }

    /**
     * 更新bottom
     */
    private void updateBottomView(String total_price, ArrayList<OrderDetailsItem> invalidList, ArrayList<OrderDetailsBuyData> validList) {
            // The bottom bar and the guarantee row are always shown, with the notice rendered from
            // HTML font colours.
            show(bottomBarView);
            show(ll_trade_guarantee);
            String htmlString = "<font color=\"#8c8c8c\">以上商家支持担保交易，请放心购买,详情请查阅</font>" + "<font color=\"#1d9be4\">《示例商城官方购物安全保障》</font>";
            tv_trade_guarantee.setText(Html.fromHtml(htmlString));
      
        // total_fee is updated only for a non-empty price, so a failed price keeps the previous
        // base for coupon deductions.
        if (StringUtil.isEmptyString(total_price)) {
            tv_heji.setText("    ");
            tv_total_money.setText("获取价格失败");
        } else {
            tv_heji.setText("合计:");
            total_fee = total_price;
            tv_total_money.setText("¥" + CuliuUtils.str2Double(total_price));
        }

        // The presenter decides the pay button's state from the invalid and valid product lists.
        getPresenter().updateGoPayViewStatus(tv_go_pay, invalidList, validList);
    }
    
    public void getTotalPrice() {
    }

    @Override
    public void setTotalPrice(String totalPrice) {
        // Only stores the base total; the displayed amount is not redrawn here.
        this.total_fee = totalPrice;
    }

    /**
     * 改变支付方式
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Assumes a button is checked and carries a tag, because the tag's text becomes the
        // payment method.
        int selectedId = group.getCheckedRadioButtonId();
        RadioButton rb = (RadioButton) findViewById(selectedId);
        getPresenter().setPayMethod(rb.getTag().toString());
    }

    @Override
    public LinearLayout getInvalid_label() {
        return ll_invalid_label;
    }

    @Override
    public MyListView getInvalid_ListView() {
        return list_invalid;
    }

    @Override
    public MyExpandableListView getValid_ListView() {
        return exlist_valid_product;
    }

    @Override
    public void updatePayBottomView(String total_price, ArrayList<OrderDetailsItem> invalidList, ArrayList<OrderDetailsBuyData> validList) {
        // Lets the presenter refresh the bottom bar through the same path as updateView.
        updateBottomView(total_price, invalidList, validList);
    }

    @Override
    public TextView getTv_CouponView() {
        return tv_coupon;
    }
}
