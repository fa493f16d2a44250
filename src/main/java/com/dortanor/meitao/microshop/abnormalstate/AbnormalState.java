/*
 * Turns a status code into user feedback, and all of the work happens in the constructor, which
 * calls init(). Codes 1 and 2 bring up the login prompt; its listener opens login or, on cancel,
 * signs out and then either closes the activity or calls the callback. Each other handled code
 * shows its message through showTip and, if a callback is set, also passes the message and code to
 * it. The isFinish and isOnClick flags are shared by the tip dialog, its button and the login
 * listener.
 */
package com.dortanor.meitao.microshop.abnormalstate;

import android.app.Activity;
import android.view.View;

import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.AuthHelper;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.microshop.Constant;
import com.dortanor.meitao.view.TipsDialog;

/**
 * 错误状态信息汇总
 */
public class AbnormalState {
    /**
     * Compared against the constants below in init(), and reported back through the callback after
     * a login cancel.
     */
    private int status;
    private boolean isFinish;
    /**
     * Also passed to AuthHelper.showLogin for the login prompt.
     */
    private boolean isOnClick;//网络框点击空白区域可否关闭
    /**
     * Only the first constructor creates the dialog, and showTip picks a dialog or a toast by
     * whether it is null.
     */
    private TipsDialog dialog = null;

    private Activity activity;
    /**
     * These hex literals equal 1 to 9, so together with the decimal ones below the codes run from
     * 1 to 22.
     */
    private static final int LOGIN_TIMEOUT = 0X00001;//登陆过期
    private static final int UNLOGIN = 0X00002;//未登陆
    private static final int PARAMETER_ERROR = 0X00003;//参数错误

    private static final int PRODUCT_AVAILABLE = 0X00004;//购物车全部商品已经下架，没有一个可购买的
    private static final int PART_PRODUCT_AVAILABLE = 0X00005;//购物车有可购买的商品
    private static final int ORDER_FIELD_ERROR = 0X00006;//订单商品信息不正确
    private static final int FAILED_ADD_ORDER = 0X00007;//订单提交失败
    private static final int FAILURE_ORDER = 0X00008;//支付失败、
    private static final int PAYMENT_ERROR = 0X00009;//支付错误，取消支付尚未支付
    /**
     * 支付发送请求时验证失败
     */
    private static final int FAILED_PAYMENT_REQUEST = 10;

    private static final int PRODUCT_INFORMATION_CHANGE = 11;//产品已经改变

    /**
     * 请求页数超出
     */
    private static final int FAILED_PAGE_REQUEST = 12;
    /**
     * 没有更多热门商品了
     */
    private static final int NO_HOT_PRODUCTS = 13;
    /**
     * 最后一页了
     */
    private static final int LAST_PAGE = 14;

    /**
     * 无未支付的订单
     */
    private static final int NOT_PAID_UNFILLED_ORDERS=15;

    private static final int HAVE_CONFIRMED_RECEIPT=16;//已经确认收货了;
    private static final int HAVE_COMMENTED =17;//已经评价过了;

    private static final int FAILED_OPERATION = 18;//操作失败;
    private static final int NO_ORDER_CANCEL = 19;//不是未付款订单，不能取消

    private static final int NOT_ORDER_OWNER = 20;//不是订单所有者

    private static final int ORDER_DELETED = 21;//此订单已经删除
    private static final int CANNOT_DELETED = 22;//此订单不符合删除条件，不能删除

    private CallBackAbnormal callBackAbnormal = null;

    public AbnormalState(Activity activity, int status, boolean isFinish, boolean isOnClick) {
        this.activity = activity;
        this.status = status;
        this.isFinish = isFinish;
        this.isOnClick = isOnClick;
        // The dialog must exist before init(), because init() calls showTip right away.
        dialog = new TipsDialog(activity);
        init();
    }

    public AbnormalState(Activity activity, int status, boolean isFinish, boolean isOnClick,
                         CallBackAbnormal callBackAbnormal) {
        this.activity = activity;
        this.status = status;
        this.isFinish = isFinish;
        this.isOnClick = isOnClick;
        this.callBackAbnormal = callBackAbnormal;
        // No dialog is made here, so showTip shows a toast only if the callback passed in is null;
        // otherwise the user sees the message only through the callback.
        init();
    }

    private void init() {

        // Codes 4 to 11 have no case and fall to default, so for them nothing is shown and no
        // callback runs.
        switch (status) {
            case LOGIN_TIMEOUT:
            case UNLOGIN:
                unLoginAndloginTime();
                break;
            case PARAMETER_ERROR:
                showTip("参数错误");
                if (callBackAbnormal != null) {
                    callBackAbnormal.handAbnormalStatus("参数错误", PARAMETER_ERROR);
                }
                break;
            case FAILED_PAGE_REQUEST:
                showTip("请求页数不合法");
                if (callBackAbnormal != null) {
                    callBackAbnormal.handAbnormalStatus("请求页数不合法", FAILED_PAGE_REQUEST);
                }
                break;
            case NO_HOT_PRODUCTS:
                showTip("没有更多商品了");
                if (callBackAbnormal != null) {
                    callBackAbnormal.handAbnormalStatus("没有更多商品了", NO_HOT_PRODUCTS);
                }
                break;
            case LAST_PAGE:
                showTip("已经到了最后一页了");
                if (callBackAbnormal != null) {
                    callBackAbnormal.handAbnormalStatus("已经到了最后一页了", LAST_PAGE);
                }
                break;

            case NOT_PAID_UNFILLED_ORDERS:
                showTip("还没有付款");
                if (callBackAbnormal != null) {
                    callBackAbnormal.handAbnormalStatus("还没有付款", NOT_PAID_UNFILLED_ORDERS);
                }
                break;
            case HAVE_CONFIRMED_RECEIPT:
                showTip("已经确认收货了");
                if (callBackAbnormal != null) {
                    callBackAbnormal.handAbnormalStatus("已经确认收货了", HAVE_CONFIRMED_RECEIPT);
                }
                break;
            case HAVE_COMMENTED:
                showTip("已经评价过了");
                if (callBackAbnormal != null) {
                    callBackAbnormal.handAbnormalStatus("已经评价过了", HAVE_COMMENTED);
                }
                break;
            case FAILED_OPERATION:
                showTip("操作失败");
                if (callBackAbnormal != null) {
                    callBackAbnormal.handAbnormalStatus("操作失败", FAILED_OPERATION);
                }
                break;
            case NO_ORDER_CANCEL:
                showTip("不是未付款订单，不能取消");
                if (callBackAbnormal != null) {
                    callBackAbnormal.handAbnormalStatus("不是未付款订单，不能取消", NO_ORDER_CANCEL);
                }
                break;
            case NOT_ORDER_OWNER:
                showTip("不是订单所有者");
                if (callBackAbnormal != null) {
                    callBackAbnormal.handAbnormalStatus("不是订单所有者", NOT_ORDER_OWNER);
                }
                break;
            case ORDER_DELETED:
                showTip("此订单已经删除");
                if (callBackAbnormal != null) {
                    callBackAbnormal.handAbnormalStatus("此订单已经删除", ORDER_DELETED);
                }
                break;
            case CANNOT_DELETED:
                showTip("此订单不满足删除条件，不能删除");
                if (callBackAbnormal != null) {
                    callBackAbnormal.handAbnormalStatus("此订单不满足删除条件，不能删除", CANNOT_DELETED);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog has only an OK button, and tapping it finishes the activity when isFinish is set,
     * then dismisses the dialog.
     */
    public void showTip(String msg) {
        if (dialog == null) {
            if (callBackAbnormal == null) {
                ToastUtils.showShort(activity, msg);
            }
        } else {
            dialog.setTitle("提示");
            dialog.setMessage(msg);
            dialog.hideCancelBtn();
            // Whether the dialog can be closed by back or an outside tap follows isOnClick.
            dialog.dialog.setCancelable(isOnClick);
            dialog.setOnCommitBtnListener("确定", new TipsDialog.MyOnClickListener() {

                @Override
                public void setOnClickListener(View view) {
                    if (isFinish) {
                        activity.finish();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void unLoginAndloginTime() {
        CuliuUtils.runActivityAnim(activity, false);
        // Unlike goLogin in BaseMicroPresenter, this call also passes isFinish to the prompt.
        AuthHelper.showLogin(activity, isOnClick, isFinish,
                new AuthHelper.OnAuthListener() {

                    @Override
                    public void onGoToAuth() {
                        AuthHelper.gotoLogin(activity, Constant.REQUEST_GO_LOGIN);
                    }

                    @Override
                    public void onCancelAuth() {
                        // Cancelling login signs the user out before the screen is closed or the
                        // callback runs.
                        AccountUtils.signOut(activity);
                        if (isFinish) {
                            activity.finish();
                        } else {
                            // The callback runs only when the activity stays open, and it receives
                            // the original status, 1 or 2.
                            if (callBackAbnormal != null) {
                                callBackAbnormal.handAbnormalStatus("登陆实效", status);
                            }
                        }
                    }

                });
    }

}
