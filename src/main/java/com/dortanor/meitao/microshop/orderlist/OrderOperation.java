/*
 * Runs four user actions on a single order (cancel, confirm receipt, delete and remind the seller)
 * and reports each outcome through OrderCallBack as a result code, an optional notice, the
 * operation code and the order itself. Three parallel tables with rows 0 to 7 give the buttons to
 * offer, their drawables and their text colours. Cancel, confirm and delete first show a dialog
 * and then post to the microshop host through SwitchHostManager. Remind only counts taps in
 * SPOrderCache. One shared set of order serials blocks a second action on the same order until the
 * first one ends.
 */
package com.dortanor.meitao.microshop.orderlist;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.android.volley.Response;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.http.SwitchHostManager;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.BasicNetWorkErrorHandler;
import com.dortanor.meitao.app.storage.sp.SPOrderCache;
import com.dortanor.meitao.microshop.bean.OrderOperationBean;
import com.dortanor.meitao.microshop.model.OrderModel;
import com.dortanor.meitao.microshop.params.Param;
import com.dortanor.meitao.view.OrderCancelReasonDialog;
import com.dortanor.meitao.view.TipsDialog;

import java.util.HashSet;
import java.util.Set;

public class OrderOperation{

    /**
     * These codes are the values stored in the operations rows and the value passed back as the
     * operation argument of onOrderOperationEnd; they match the constants in OrderOperationType.
     */
    public static final int ORDER_DELETE = 0x00;//删除
    public static final int ORDER_CANCEL = 0x01;//取消订单
    public static final int ORDER_GOODS_CONFIRM = 0x02;//确定收货
    public static final int ORDER_PAY = 0x03;//立即付款
    public static final int ORDER_CHECK_WULIU = 0x04;//查看物流
    public static final int ORDER_REMIND_DELIVER = 0X05;//提醒卖家
    public static final int ORDER_COMMENT = 0X06;//我来评价

    /**
     * Each row lists the actions to offer for one case, and row 0 offers none. styles and
     * textColors must keep the same rows and row lengths, because entry j of a row here pairs with
     * entry j of the same row there. For example, row 1 pairs ORDER_PAY with the red button and
     * ORDER_CANCEL with the black one.
     */
    public static final int[][] operations = new int[][]{
            {},//0
            {ORDER_PAY, ORDER_CANCEL},//1
            {ORDER_REMIND_DELIVER},//2
            {ORDER_GOODS_CONFIRM, ORDER_CHECK_WULIU},//3
            {ORDER_COMMENT, ORDER_CHECK_WULIU, ORDER_DELETE},//4
            {ORDER_DELETE, ORDER_CHECK_WULIU},//5
            {ORDER_DELETE},//6
            {ORDER_DELETE}//7
    };

    /**
     * Button drawables, aligned by position with operations; in rows 1 and 3 only the first
     * action, pay or confirm receipt, gets the red drawable.
     */
    public static final int[][] styles = new int[][]{
            {},//0
            {R.drawable.order_list_red_btn,R.drawable.order_list_black_btn},//1
            {R.drawable.order_list_black_btn},//2
            {R.drawable.order_list_red_btn,R.drawable.order_list_black_btn},//3
            {R.drawable.order_list_black_btn,R.drawable.order_list_black_btn,R.drawable.order_list_black_btn},//4
            {R.drawable.order_list_black_btn,R.drawable.order_list_black_btn},//5
            {R.drawable.order_list_black_btn},//6
            {R.drawable.order_list_black_btn}//7
    };

    /**
     * Text colour resource IDs, aligned by position with operations and styles, so red text goes
     * with each red drawable.
     */
    public static final int[][] textColors = new int[][]{
            {},//0
            {R.color.native_font_color_red,R.color.native_font_color_deep_gray},//1
            {R.color.native_font_color_deep_gray},//2
            {R.color.native_font_color_red,R.color.native_font_color_deep_gray},//3
            {R.color.native_font_color_deep_gray,R.color.native_font_color_deep_gray,R.color.native_font_color_deep_gray},//4
            {R.color.native_font_color_deep_gray,R.color.native_font_color_deep_gray},//5
            {R.color.native_font_color_deep_gray},//6
            {R.color.native_font_color_deep_gray}//7
    };

    /**
     * Created on first use and shared by all callers, so they all share one operatingOrder set.
     */
    private static OrderOperation instance;

    private OrderOperation(){}

    /**
     * The null check is repeated inside the class lock, so two first calls that race still create
     * only one object.
     */
    public static OrderOperation getInstance(){
        if(instance == null) {
            synchronized (OrderOperation.class) {
                if(instance == null) {
                    instance = new OrderOperation();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the serials of orders with an action in progress. A serial is added before a dialog
     * opens. It is removed when the dialog closes unconfirmed, when a response arrives or when the
     * request fails. The check is per serial and not per action, so a pending cancel also blocks
     * delete or confirm on that order.
     */
    private Set<String> operatingOrder = new HashSet<String>();

    public void orderCancel(final Context context, final OrderModel order, final OrderCallBack callBack) {
        // A null argument returns at once and no callback is made.
        if (order == null || context == null || callBack == null) return;
        // A repeated tap while the order is busy ends at once with ERROR and the "processing"
        // notice, and the dialog is not shown again.
        if(operatingOrder.contains(order.getOrder_sn())) {
            callBack.onOrderOperationEnd(OrderCallBack.ERROR, "正在处理...", ORDER_CANCEL,order);
            return;
        }
        operatingOrder.add(order.getOrder_sn());

        final OrderCancelReasonDialog cancelDialog = new OrderCancelReasonDialog(context);
        // Releases the order only if no request was sent. Once confirm is set, the request's
        // listeners own the release, so the dismiss at the end of the click handler does not free
        // the order early.
        cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!cancelDialog.isConfirm()) {
                    operatingOrder.remove(order.getOrder_sn());
                }
            }
        });
        cancelDialog.setOnButtonClick(new OrderCancelReasonDialog.OnButtonClick() {
            @Override
            public void OnLeftButtonClick(int selectID) {
                // Maps the selected reason view to the code sent to the server: 1, 2, 4 or 8. Any
                // other selection leaves 0.
                int cancel_reason = 0;
                switch (selectID){
                    case R.id.reason_cancel_1:
                        cancel_reason = 1;
                        break;
                    case R.id.reason_cancel_2:
                        cancel_reason = 2;
                        break;
                    case R.id.reason_cancel_4:
                        cancel_reason = 4;
                        break;
                    case R.id.reason_cancel_8:
                        cancel_reason = 8;
                        break;
                }
                // With no reason chosen, the callback gets ERROR and "please choose a reason",
                // while the dialog stays open and the order stays locked.
                if(cancel_reason == 0) {
                    callBack.onOrderOperationEnd(OrderCallBack.ERROR, "请选择原因", ORDER_CANCEL,order);
                }else {
                    // Must be set before the dismiss below, or onDismiss would remove the serial
                    // while the request is still pending.
                    cancelDialog.setConfirm(true);
                    final String requestURL = URL.URL_MICROSHOP_HOST;
                    // The body carries the serial and the reason code; for example, choosing
                    // reason_cancel_4 sends 4.
                    final PostBuilder builder = NetWork.netWork().post(requestURL)
                            .withBody(Param.orderCancelParams(order.getOrder_sn(), cancel_reason));
                    // addHeaderOfHostIfNeed returns the builder that the rest of the chain
                    // configures and executes.
                    SwitchHostManager.getInstance().addHeaderOfHostIfNeed(builder, requestURL)
                            .withTargetClass(OrderOperationBean.class)
                            .withResponseParser(new FastJsonNetworkResponseParser())
                            .withListener(new Response.Listener<OrderOperationBean>() {
                                // Defaults for a status the switch does not list: ERROR with a
                                // null notice.
                                int result = OrderCallBack.ERROR;
                                String notice = null;

                                @Override
                                public void onResponse(OrderOperationBean response) {
                                    // The host manager is told of every parsed response first,
                                    // whatever its status.
                                    SwitchHostManager.getInstance().onRequestSuccess(response, requestURL);
                                    // The lock is freed before the callback, so the callback may
                                    // start another action on this order.
                                    operatingOrder.remove(order.getOrder_sn());
                                    switch (response.getStatus()) {
                                        case 0:
                                            result = OrderCallBack.OK;
                                            notice = "取消成功，交易关闭";
                                            // Only a success reads response data; the caller sees
                                            // the new status through the same order object it
                                            // passed in.
                                            order.setOrder_current_status(response.getData().getOrder_current_status());
                                            break;
                                        case 1:
                                        case 2:
                                            // Statuses 1 and 2 report DISABLE_TOKEN with a
                                            // login-timeout notice.
                                            result = OrderCallBack.DISABLE_TOKEN;
                                            notice = "登陆超时，请重新登录!";
                                            break;
                                        case 18:
                                            result = OrderCallBack.ERROR;
                                            notice = "取消失败:(";
                                            break;
                                        // Status 19 reports ERROR with the notice left null.
                                        case 19:
                                            result = OrderCallBack.ERROR;
                                            break;
                                        case 20:
                                            result = OrderCallBack.ERROR;
                                            notice = "不具有操作权限，操作失败:";
                                            break;
                                    }
                                    callBack.onOrderOperationEnd(result, notice, ORDER_CANCEL, order);
                                }
                            }).withErrorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(NetWorkError error) {
                            // On a network or parse failure, the manager is told first, then the
                            // lock is freed and the callback gets ERROR with no notice. The shared
                            // basic error handler then runs on the error.
                            SwitchHostManager.getInstance().onRequestFailure(error, requestURL);
                            operatingOrder.remove(order.getOrder_sn());
                            callBack.onOrderOperationEnd(OrderCallBack.ERROR, null, ORDER_CANCEL, order);
                            ErrorHandlerExecutor.execute(new BasicNetWorkErrorHandler(), error);
                        }
                    }).execute();
                    // Closes the dialog only after the request is queued; because confirm is
                    // already true, onDismiss keeps the lock.
                    cancelDialog.dismiss();
                }
            }

            // Left empty, so this button triggers no request.
            @Override
            public void OnRightButtonClick(int selectID) {

            }
        });
        cancelDialog.show();
    }

    /**
     * Works like orderCancel but uses a plain confirm dialog and sends only the order serial.
     */
    public void orderGoodsConfirm(final Context context, final OrderModel order, final OrderCallBack callBack) {
        if(order == null || context == null || callBack == null) return;
        if(operatingOrder.contains(order.getOrder_sn())){
            callBack.onOrderOperationEnd(OrderCallBack.ERROR, "正在处理...", ORDER_GOODS_CONFIRM,order);
            return;
        }
        operatingOrder.add(order.getOrder_sn());
        final TipsDialog dialog = new TipsDialog(context);
        dialog.setTitle("提示");
        dialog.setMessage("一定要收到货之后再点哦，亲！");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if(!dialog.isConfirm()){
                    operatingOrder.remove(order.getOrder_sn());
                }
            }
        });
        dialog.setOnCommitBtnListener("确定", new TipsDialog.MyOnClickListener() {
            @Override
            public void setOnClickListener(View view) {
                // Marks the dialog confirmed so that its dismissal leaves the release to the
                // request listeners below.
                dialog.setConfirm(true);
                final String requestURL = URL.URL_MICROSHOP_HOST;
                final PostBuilder builder = NetWork.netWork().post(requestURL)
                        .withBody(Param.orderConfirmGoodsParams(order.getOrder_sn()));
                SwitchHostManager.getInstance().addHeaderOfHostIfNeed(builder, requestURL)
                        .withTargetClass(OrderOperationBean.class)
                        .withResponseParser(new FastJsonNetworkResponseParser())
                        .withListener(new Response.Listener<OrderOperationBean>() {
                            // An unlisted status reports ERROR with a null notice.
                            int result = OrderCallBack.ERROR;
                            String notice = null;
                            @Override
                            public void onResponse(OrderOperationBean response) {
                                SwitchHostManager.getInstance().onRequestSuccess(response, requestURL);
                                operatingOrder.remove(order.getOrder_sn());
                                switch (response.getStatus()) {
                                    case 0:
                                        result = OrderCallBack.OK;
                                        notice = "确认收货成功！";
                                        order.setOrder_current_status(response.getData().getOrder_current_status());
                                        break;
                                    case 1:
                                    case 2:
                                        result = OrderCallBack.DISABLE_TOKEN;
                                        notice = "登陆超时，请重新登录！";
                                        break;
                                    // Status 15 reports ERROR with no notice, and status 16
                                    // reports ERROR with an "already confirmed receipt" notice.
                                    case 15:
                                        result = OrderCallBack.ERROR;
                                        break;
                                    case 16:
                                        result = OrderCallBack.ERROR;
                                        notice = "您已确认收货:)";
                                        break;
                                }
                                callBack.onOrderOperationEnd(result, notice, ORDER_GOODS_CONFIRM, order);
                            }
                        }).withErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        SwitchHostManager.getInstance().onRequestFailure(error, requestURL);
                        operatingOrder.remove(order.getOrder_sn());
                        callBack.onOrderOperationEnd(OrderCallBack.ERROR, null, ORDER_GOODS_CONFIRM, order);
                        ErrorHandlerExecutor.execute(new BasicNetWorkErrorHandler(), error);
                    }
                }).execute();
            }
        });
        // Gives the cancel button no listener, so the order is freed only through the dismiss
        // listener above.
        dialog.setOnCancelBtnListener("取消", null);
        dialog.show();
    }

    /**
     * Works like orderGoodsConfirm with a delete request.
     */
    public void orderDelete(final Context context, final OrderModel order, final OrderCallBack callBack) {
        if(order == null || context == null || callBack == null) return;
        if (operatingOrder.contains(order.getOrder_sn())) {
            callBack.onOrderOperationEnd(OrderCallBack.ERROR, "正在处理...", ORDER_DELETE,order);
            return;
        }
        operatingOrder.add(order.getOrder_sn());
        final TipsDialog dialog = new TipsDialog(context);
        dialog.setTitle("提示");
        dialog.setMessage("确认要删除该订单？");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if(!dialog.isConfirm()){
                    operatingOrder.remove(order.getOrder_sn());
                }
            }
        });
        dialog.setOnCommitBtnListener("确定", new TipsDialog.MyOnClickListener() {
            @Override
            public void setOnClickListener(View view) {
                dialog.setConfirm(true);
                final String requestURL = URL.URL_MICROSHOP_HOST;
                final PostBuilder builder = NetWork.netWork().post(requestURL)
                        .withBody(Param.orderDeleteParams(order.getOrder_sn()));
                SwitchHostManager.getInstance().addHeaderOfHostIfNeed(builder, requestURL)
                        .withTargetClass(OrderOperationBean.class)
                        .withResponseParser(new FastJsonNetworkResponseParser())
                        .withListener(new Response.Listener<OrderOperationBean>() {
                            int result = OrderCallBack.ERROR;
                            String notice = null;

                            @Override
                            public void onResponse(OrderOperationBean response) {
                                SwitchHostManager.getInstance().onRequestSuccess(response, requestURL);
                                operatingOrder.remove(order.getOrder_sn());
                                switch (response.getStatus()) {
                                    // Statuses 0 and 21 are both treated as success, and both read
                                    // the new status from the response data.
                                    case 0:
                                    case 21:
                                        result = OrderCallBack.OK;
                                        notice = "删除成功!";
                                        order.setOrder_current_status(response.getData().getOrder_current_status());
                                        break;
                                    case 1:
                                    case 2:
                                        result = OrderCallBack.DISABLE_TOKEN;
                                        notice = "登陆超时，请重新登录!";
                                        break;
                                    case 18:
                                        result = OrderCallBack.ERROR;
                                        notice = "删除失败:(";
                                        break;
                                    case 20:
                                        result = OrderCallBack.ERROR;
                                        notice = "不具有操作权限，操作失败:(";
                                        break;
                                    // Status 22 reports ERROR with an empty notice rather than a
                                    // null one.
                                    case 22:
                                        result = OrderCallBack.ERROR;
                                        notice = "";
                                        break;
                                }
                                callBack.onOrderOperationEnd(result, notice, ORDER_DELETE,order);
                            }
                        }).withErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        SwitchHostManager.getInstance().onRequestFailure(error, requestURL);
                        operatingOrder.remove(order.getOrder_sn());
                        callBack.onOrderOperationEnd(OrderCallBack.ERROR, null, ORDER_DELETE,order);
                        ErrorHandlerExecutor.execute(new BasicNetWorkErrorHandler(), error);
                    }
                }).execute();
            }
        });
        dialog.setOnCancelBtnListener("取消", null);
        dialog.show();
    }

    /**
     * Stays on the device: no dialog and no request. A busy order returns silently with no
     * callback, unlike the other actions.
     */
    public void orderRemindDeliver(final Context context, final OrderModel order, final OrderCallBack callBack) {
        if(order == null || context == null || callBack == null) return;
        if (operatingOrder.contains(order.getOrder_sn())) return;
        // The order is added and removed within this one call, so the lock only covers the counter
        // update below.
        operatingOrder.add(order.getOrder_sn());
        // The count of reminders already stored for this serial in SPOrderCache.
        int count = SPOrderCache.getOrderMind(order.getOrder_sn());
        int result = OrderCallBack.ERROR;
        String notice = null;

        // Stored counts 0, 1 and 2 are allowed, which permits three reminders. For example, a
        // stored 2 becomes 3 and succeeds, and the next call sees 3 and is refused with a "too
        // many reminders" notice.
        if(count > 2) {
            result = OrderCallBack.ERROR;
            notice = "您今日提醒次数过多，明天再提醒他吧:)";
        }else {
            // The pre-increment stores the new count, so the first reminder saves 1.
            SPOrderCache.setOrderMind(order.getOrder_sn(), ++count);
            result = OrderCallBack.OK;
            notice = "提醒卖家成功";
        }

        operatingOrder.remove(order.getOrder_sn());
        callBack.onOrderOperationEnd(result, notice, ORDER_REMIND_DELIVER,order);
    }

    /**
     * The caller's single way to learn the outcome. result is OK, ERROR or DISABLE_TOKEN, notice
     * may be null, and operation is one of the action codes above.
     */
    public static interface OrderCallBack{
        int OK = 0;
        int ERROR = 1;
        int DISABLE_TOKEN = 2;
        void onOrderOperationEnd(int result, String notice, int operation, OrderModel order);
    }
}
