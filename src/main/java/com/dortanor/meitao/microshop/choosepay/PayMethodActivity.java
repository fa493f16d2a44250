/*
 * Lets the user pick a payment channel and then places the payment through the presenter. process
 * restores the last choice from shared preferences, reads the server's available payment types and
 * request params from the intent, shows only the channels the server marks with status "1", and
 * persists every new radio choice. The OK button calls PayPresenter.goPay, whose response arrives
 * in setOrderResponseForPayBean. On status 0 it stores guest orders locally and hands the matching
 * pay_info to PayUtil. Other statuses open either an abnormal-state handler or a dialog that can
 * resend the request. Payment results come back through onActivityResult (UnionPay and login) and
 * handPayStatus.
 */
package com.dortanor.meitao.microshop.choosepay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.ReqPayParam;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.Order;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.microshop.Constant;
import com.dortanor.meitao.microshop.abnormalstate.AbnormalState;
import com.dortanor.meitao.microshop.bean.OrderResponseForPayBean;
import com.dortanor.meitao.microshop.bean.OrderResponseOrderInfoBean;
import com.dortanor.meitao.microshop.bean.OrderResponsePayInfoBean;
import com.dortanor.meitao.microshop.bean.OrderResponsePayInfosBean;
import com.dortanor.meitao.microshop.bean.PaymentType;
import com.dortanor.meitao.microshop.params.Param;
import com.dortanor.meitao.microshop.paysuccess.PaySuccessActivity;
import com.dortanor.meitao.microshop.util.StringUtil;
import com.dortanor.meitao.pay.CallBackPay;
import com.dortanor.meitao.pay.PayOrder;
import com.dortanor.meitao.pay.PayStatus;
import com.dortanor.meitao.pay.PayUtil;
import com.dortanor.meitao.pay.unionpay.UnionPay;
import com.dortanor.meitao.view.TipsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the view (PayUI) and the payment callback (CallBackPay), so the presenter and
 * PayUtil both call back into this same instance.
 */
public class PayMethodActivity extends BaseMVPActivity<PayPresenter, PayUI> implements PayUI, CallBackPay,Constant {
    private RadioGroup rg_pay_label;
    private RadioButton rb_pay_wechat;
    private RadioButton rb_pay_alipay;
    private RadioButton rb_pay_unionpay;
    private TextView tv_ok;
    private TextView tv_selected;
    /**
     * Holds the status of the last pay response. onActivityResult reads it to choose the goLogin
     * flags after an unsuccessful login.
     */
    private int status;
    /**
     * An empty string means no method is chosen. The value is restored from preferences, replaced
     * by the checked radio button's tag, and later matched against each pay_info's pay_type.
     */
    private String payMethod;
    private DBUtils dbUtils;
    private TipsDialog tipDialog;
    private List<PaymentType> payList;
    private ArrayList<ReqPayParam> payParms;

    @Override
    protected int setContentView() {
        return R.layout.activity_pay_method_choose;
      }

    @Override
    protected void initViews() {
        super.initViews();
        rg_pay_label = (RadioGroup) mViewFinder.find(R.id.rg_pay_label);
        rb_pay_wechat = (RadioButton) mViewFinder.find(R.id.rb_pay_wechat);
        rb_pay_alipay = (RadioButton) mViewFinder.find(R.id.rb_pay_alipay);
        rb_pay_unionpay = (RadioButton) mViewFinder.find(R.id.rb_pay_unionpay);

        tv_ok = (TextView) mViewFinder.find(R.id.tv_ok);
        tv_selected = (TextView) mViewFinder.find(R.id.tv_selected);
    }

    @Override
    protected void process() {
        super.process();
        topBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dbUtils = DBUtils.getInstance(getApplicationContext());
        // The preference key "pay_method" is shared with the write in the radio listener, so the
        // last selection survives across visits.
        payMethod = SettingUtils.getSharedPreferences(this, "pay_method", "");
        topBarView.setTopBarTitle("支付方式");
        // Both extras are cast without checks. If payList is missing, updatePayMehodView leaves
        // the view untouched.
        payList = (List<PaymentType>) getIntent().getSerializableExtra("payList");
        payParms= (ArrayList<ReqPayParam>) getIntent().getSerializableExtra("payParams");
        // Runs before the radio listener is registered, so the setChecked calls inside it do not
        // fire onCheckedChanged or rewrite the preference.
        updatePayMehodView();

        tv_ok.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Sends the request only when a method is set. Otherwise a toast asks the user to
                // choose one.
                if(payMethod!=null&&!"".equals(payMethod)){
                    getPresenter().goPay(URL.URL_MICROSHOP_HOST, Param.orderDetailGoPayParams(payMethod,payParms));
                }else{
                    ToastUtils.showShort(PayMethodActivity.this,"请选择支付方式");
                }
            }
        });

        rg_pay_label.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 获取变更后的选中项的ID
                int selectedId = group.getCheckedRadioButtonId();
                // 更新文本内容，以符合选中项
                switch (selectedId) {
                    case R.id.rb_pay_wechat:
                        // The button's tag, trimmed, becomes payMethod. That tag must equal the
                        // pay_type strings in the server response, or setOrderResponseForPayBean
                        // will find no match.
                        payMethod = rb_pay_wechat.getTag().toString().trim();
                        tv_selected.setText("已选择:" + getResources().getString(R.string.rb_order_payWechat));
                        break;
                    case R.id.rb_pay_alipay:
                        payMethod = rb_pay_alipay.getTag().toString().trim();

                        tv_selected.setText("已选择:" + getResources().getString(R.string.rb_order_payALI));
                        break;
                    case R.id.rb_pay_unionpay:
                        payMethod = rb_pay_unionpay.getTag().toString().trim();

                        tv_selected.setText("已选择:" + getResources().getString(R.string.rb_order_payCard));
                        break;
                    default:
                        break;
                }
                // Saved on every change. An unknown id falls to the default case and re-saves the
                // unchanged payMethod.
                SettingUtils.setEditor(PayMethodActivity.this, "pay_method", payMethod);

            }
        });

    }
     /**
     * 根据服务器返回的支付类型显示可用的支付方式
     */
    public void showWhichPayMethod(RadioButton rb_ali,RadioButton rb_wx,RadioButton rb_union) {
        // The order_pay* strings are the payname values the server uses. Each button is shown or
        // hidden independently, so every channel can end up hidden if none is enabled.
        if (isContainsAndNotEmpty(getResources().getString(R.string.order_payAli))) {
            show(rb_ali);
        } else {
            hide(rb_ali);
        }
        if (isContainsAndNotEmpty(getResources().getString(R.string.order_payWechat))) {
            show(rb_wx);
        } else {
            hide(rb_wx);
        }
        if (isContainsAndNotEmpty(getResources().getString(R.string.order_payCard))) {
            show(rb_union);
        } else {
            hide(rb_union);
        }
    }

    /**
     * 判断从服务器得到的payList是否包含该支付类型且可用
     */
    public boolean isContainsAndNotEmpty(String payMethod) {
        // Checks every entry without stopping early, and returns true if any entry has this
        // payname and status "1". For example, entries {X, "0"} and {X, "1"} give true. An empty
        // payMethod always gives false.
        boolean isExist = false;
        for (PaymentType payType : payList) {
            if (!StringUtil.isEmptyString(payMethod)) {
                if (StringUtil.isEquals(payMethod, payType.getPayname()) && StringUtil.isEquals(payType.getStatus(), "1")) {
                    isExist = true;
                }
            }
        }

        return isExist;
    }

    /**
     * 更新支付方式的view
     */
    private void updatePayMehodView() {
        // With a null or empty list, nothing runs, so all buttons keep their layout visibility and
        // the restored payMethod stays as it is.
        if (payList != null && payList.size() > 0) {
            // If the remembered method is still enabled, it is preselected. Otherwise the method
            // is cleared so that a channel that has since been disabled cannot be submitted.
            if (isContainsAndNotEmpty(payMethod)) {
                setPayMethodTextView(payMethod);
                showWhichPayMethod(rb_pay_alipay,rb_pay_wechat,rb_pay_unionpay);
            } else {
                showWhichPayMethod(rb_pay_alipay,rb_pay_wechat,rb_pay_unionpay);
                payMethod = "";
                tv_selected.setText("已选择:");
            }
        }
    }
    private void setPayMethodTextView(String payMethod) {
        // Compares against the order_pay* identifiers, while the label text uses the rb_order_pay*
        // strings. An unrecognised value selects nothing.
        if (getResources().getString(R.string.order_payWechat).equals(payMethod)) {
            rb_pay_wechat.setChecked(true);
            tv_selected.setText("已选择:"+getResources().getString(R.string.rb_order_payWechat));
        } else if (getResources().getString(R.string.order_payAli).equals(payMethod)) {
            tv_selected.setText("已选择:" + getResources().getString(R.string.rb_order_payALI));
            rb_pay_alipay.setChecked(true);
        } else if (getResources().getString(R.string.order_payCard).equals(payMethod)) {
            rb_pay_unionpay.setChecked(true);
            tv_selected.setText("已选择:"+getResources().getString(R.string.rb_order_payCard));
        }
    }

    @Override
    protected PayPresenter createPresenter() {
        // Passes false for the isFragment flag, since the presenter is created for an activity.
        return new PayPresenter(false,getUi());
    }

    @Override
    protected PayUI getUi() {
        return this;
    }

    @Override
    public void requestPre() {
        getPresenter().showProgressDialog();
    }

    @Override
    public void requestAfter() {

        getPresenter().dismissProgressDialog();
    }




    @Override
    public void setOrderResponseForPayBean(OrderResponseForPayBean orderResponseForPayBean) {
        // Stored before any branching so that a later onActivityResult can see the outcome of this
        // response.
        status = orderResponseForPayBean.getStatus();
        OrderResponsePayInfoBean data = orderResponseForPayBean.getData();

        // The success path needs both status 0 and a non-null data object. Status 0 with null data
        // falls into the final else branch and shows the dialog.
        if(status==0&&data!=null){
            ArrayList<OrderResponseOrderInfoBean> orderResponseOrderInfoList = data.getOrder_sn_array();
            if (orderResponseOrderInfoList.size() != 0) {
                List<Order> entitys = new ArrayList<Order>();//订单信息集合
                // 未登录时把订单保存到本地
                if (!AccountUtils.isAuthenticated(getApplicationContext())) {
                    for (int orderIndex = 0; orderIndex < orderResponseOrderInfoList.size(); orderIndex++) {
                        Order order = new Order();
                        order.setOrder_sn(orderResponseOrderInfoList.get(orderIndex).getOrder_sn());
                        order.setVerify_key(orderResponseOrderInfoList.get(orderIndex).getVerify_key());
                        entitys.add(order);
                    }
                    dbUtils.insertOrders(entitys);
                }

                List<OrderResponsePayInfosBean> paylist = data.getPay_info();
                // Pays with the first pay_info whose pay_type equals the trimmed payMethod. If
                // none matches, the loop ends without a payment or a message.
                for (int i = 0; i < paylist.size(); i++) {
                    OrderResponsePayInfosBean paybean = paylist.get(i); //支付信息
                    if (payMethod.trim().equals(paybean.getPay_type())) {
                        PayUtil.pay(this, this, new PayOrder(paybean.getPay_type(), paybean.getOrder_info()));
                        return;
                    }
                }

            } else {
                ToastUtils.showShort(this,"下单失败");
            }
        }else if(status==2||status==1){
            // Statuses 1 and 2 are handed to AbnormalState instead of the dialog.
            new AbnormalState(this,status,false,true);
        }else{
            // Any other status shows the server's info text. Confirming it passes the same status
            // to changePageStatus.
            noticeDialog(this,orderResponseForPayBean.getInfo(),status);

        }
    }
    /**
     * The dialog cannot be cancelled and has only a confirm button, so the user can leave it only
     * through changePageStatus. The activity parameter is unused; this instance is used as the
     * context.
     */
    public void noticeDialog(Activity activity,String msg,final int payResponseStatus){
        tipDialog = new TipsDialog(this);
        tipDialog.setMessage(msg);
        tipDialog.setTitle("提示");
        tipDialog.hideCancelBtn();
        tipDialog.dialog.setCancelable(false);
        tipDialog.setOnCommitBtnListener("确定",new TipsDialog.MyOnClickListener(){
            @Override
            public void setOnClickListener(View v) {
                 changePageStatus(payResponseStatus);
            }
        });
        tipDialog.show();
    }

    protected void changePageStatus(final int payResponseStatus) {
        // Statuses 6, 7, 8 and 11 resend the same pay request with the current payMethod and
        // params. For any other status, confirming does nothing further here.
        switch (payResponseStatus) {
          case 6:
            case 7:
            case 8:
                getPresenter().goPay(URL.URL_MICROSHOP_HOST, Param.orderDetailGoPayParams(payMethod,payParms));

                break;
            case 11:
                getPresenter().goPay(URL.URL_MICROSHOP_HOST,Param.orderDetailGoPayParams(payMethod,payParms));

                break;

            default:
                break;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is first forwarded to UnionPay, whatever the request code, before
        // the login case is checked.
        new UnionPay(this).onPayResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constant.REQUEST_GO_LOGIN:
                // After a successful login, the pay request is resent at once with the same method
                // and params.
                if (AccountUtils.isAuthenticated(getApplicationContext())) {
                    getPresenter().goPay(URL.URL_MICROSHOP_HOST, Param.orderDetailGoPayParams(payMethod,payParms));
                    return;
                }
                // If login did not succeed, goLogin is called again, with its first flag true only
                // when the last pay response had status 0.
                if (status != 0) {
                    getPresenter().goLogin(false,false);
                } else {
                    getPresenter().goLogin(true,false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handPayStatus(PayStatus payStatus) {
        // Failed or cancelled payments are ignored here. On success the result is -1,
        // Activity.RESULT_OK, set before the activity finishes.
        if (payStatus.isSuccess()) {
            APP.getInstance().finishActivity();
            setResult(-1);
            getPresenter().startActivity(PaySuccessActivity.class, true, null);
        }
    }
}
