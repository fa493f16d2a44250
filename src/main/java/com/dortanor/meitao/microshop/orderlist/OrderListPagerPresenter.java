/*
 * Presenter for one page of an order list: it gives an expandable list adapter to the view, loads
 * orders through OrderListModel and handles the user's actions on orders. Each load calls
 * model.getData(type, loadType) with loadType 2 for the first load, 0 for pull-to-refresh and 1
 * for load-more. Each result comes back through onDataLoaded, which replaces or appends the
 * adapter data. The three load entry points share the isLoading flag, so only one request runs at
 * a time. Order actions go by opCode to OrderOperation, which reports back through
 * onOrderOperationEnd, or open other activities; selected orders for combined payment are tracked
 * as order numbers plus a running total.
 */
package com.dortanor.meitao.microshop.orderlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.dortanor.core.activity.BaseCoreActivity;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.AuthHelper;
import com.dortanor.meitao.app.model.ReqPayParam;
import com.dortanor.meitao.app.presenter.BasicPresenter;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.microshop.bean.PaymentType;
import com.dortanor.meitao.microshop.choosepay.PayMethodActivity;
import com.dortanor.meitao.microshop.logistics.LogisticsActivity;
import com.dortanor.meitao.microshop.model.OrderModel;
import com.dortanor.meitao.microshop.ordercomment.OrderCommentActivity;
import com.dortanor.meitao.microshop.orderdetails.OrderDetailsActivity;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderListPagerPresenter extends BasicPresenter<OrderListPagerPresenter.IOrderListPager> implements OrderOperation.OrderCallBack {

    /**
     * Request codes passed to startActivityForResult when opening the payment, comment and
     * order-detail screens.
     */
    public static final int PAY_REQUEST = 101;
    public static final int COMMENT_REQUEST = 102;
    public static final int ORDER_DETAIL_REQUEST = 103;

    private OrderListModel model;

    private OrderListAdapter adapter;

    /**
     * List category passed to both the model and the adapter; the default 5 is replaced by the
     * constructor argument and by any saved value in onCreate.
     */
    private int type = 5;

    /**
     * Order numbers of the currently selected orders; orderSelectedPrice holds the sum of their
     * total_fee values, and clearSelected resets both together.
     */
    private List<String> orderSelected;
    private double orderSelectedPrice = 0;

    /**
     * True from init until onUiUnready; loadDataFirstIn does nothing while it is false.
     */
    private boolean isStarted = false;

    /**
     * isLoading is set before each model request and cleared in onDataLoaded; isLoadEnd keeps the
     * "no more orders" toast from repeating and is reset by every full reload.
     */
    private boolean isLoading;
    private boolean isLoadEnd;

    /**
     * Payment types from the latest response that carried them; a response without them keeps the
     * old list, which is forwarded to PayMethodActivity.
     */
    private ArrayList<PaymentType> payList;

    public OrderListPagerPresenter(int type) {
        super(true);
        model = new OrderListModel(this);
        orderSelected = new ArrayList<String>();
        this.type = type;
    }

    @Override
    public void onUiReady(IOrderListPager ui, BaseCoreActivity activity) {
        super.onUiReady(ui, activity);
        init();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Restores the saved list type, keeping the current one when the key is absent.
        if (bundle != null) {
            type = bundle.getInt("type", type);
        }
    }

    /**
     * The adapter must exist before the view receives it. Registering here pairs with the
     * unregister in onUiUnready, so refresh events arrive only while the view is ready.
     */
    private void init() {
        adapter = new OrderListAdapter(getActivity(), type, this);
        getUi().updateListView(adapter);
        isStarted = true;

        EventBus.getDefault().register(this);
    }

    @Override
    public void onUiUnready(IOrderListPager ui) {
        super.onUiUnready(ui);
        isStarted = false;

        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so the view can be
     * touched directly here.
     */
    public void onEventMainThread(OrderListRefreshEvent event) {
        if (event == OrderListRefreshEvent.REFRESH_ORDER_LIST) {
            loadDataFirstIn();
        }
    }

    /**
     * First load (loadType 2). It is skipped before init or while a request is running; with no
     * network it shows the no-network view and a toast instead.
     */
    public void loadDataFirstIn() {
        if (!isStarted || isLoading) {
            return;
        }

        if (!NetworkUtils.isConnected(CuliuApplication.getContext())) {
            getUi().noNetView();
            ToastUtils.showShort(getActivity(), R.string.toast_no_network);
            return;
        }

        isLoading = true;
        getUi().loadingView();
        model.getData(type, 2);
    }

    public void onDataLoaded(ArrayList<PaymentType> pay, List<OrderModel> data, int loadType) {
        isLoading = false;
        // The view may be gone by the time the request finishes; isLoading is already cleared, so
        // later loads still work.
        if (getUi() == null) {
            return;
        }

        // A null list is treated as an empty result.
        if (data == null) {
            data = new ArrayList<OrderModel>();
        }

        if (pay != null) {
            payList = pay;
        }

        dismissProgressDialog();

        isLoading = false;
        // Types 0 and 2 replace the whole list, so the old selection refers to orders that are
        // gone; it is cleared and the bottom bar is hidden.
        switch (loadType) {
        case 0:
        case 2:
            isLoadEnd = false;
            adapter.setData(data);
            if (data.size() > 0) {
                getUi().showListView();
            } else {
                getUi().noDataView();
            }
            clearSelected();
            getUi().updateBottomBar(false, 0.00);
            getUi().pullRefreshEnd();
            break;
        // For load-more, an empty page toasts only once: two empty pages in a row give one toast
        // until the next full reload resets isLoadEnd.
        case 1:
            if (data.size() > 0) {
                adapter.addData(data);
                getUi().showListView();
            } else if (isLoadEnd == false) {
                ToastUtils.showShort(getActivity(), "没有更多订单");
                isLoadEnd = true;
            }
            break;
        default:
            break;
        }
    }

    /**
     * opCode 0 deletes, 1 cancels, 2 confirms receipt, 3 pays this single order, 4 opens
     * logistics, 5 reminds delivery and 6 opens commenting. A statistics event is logged after
     * each; unknown codes do nothing.
     */
    public void orderOperation(OrderModel order, int opCode) {
        switch (opCode) {
        case 0:
            OrderOperation.getInstance().orderDelete(getActivity(), order, this);
            //友盟统计
            UmengStat.onEvent(getActivity(), "pc_order_cancel");
            break;
        case 1:
            OrderOperation.getInstance().orderCancel(getActivity(), order, this);
            //友盟统计
            UmengStat.onEvent(getActivity(), "pc_order_quxiao");
            break;
        case 2:
            OrderOperation.getInstance().orderGoodsConfirm(getActivity(), order, this);
            //友盟统计
            UmengStat.onEvent(getActivity(), "pc_order_confirm");
            break;
        case 3:
            gotoPay(order);
            //友盟统计
            UmengStat.onEvent(getActivity(), "pc_order_buy");
            break;
        case 4:
            gotoLogistics(order.getOrder_sn());
            //友盟统计
            UmengStat.onEvent(getActivity(), "pc_order_wuliu");
            break;
        case 5:
            OrderOperation.getInstance().orderRemindDeliver(getActivity(), order, this);
            //友盟统计
            UmengStat.onEvent(getActivity(), "pc_order_remind");
            break;
        case 6:
            gotoOrderComment(order);
            //友盟统计
            UmengStat.onEvent(getActivity(), "pc_order_say");
            break;
        }
    }

    /**
     * Pays every order in the adapter list whose selected flag is set.
     */
    public void gotoPay() {
        List<OrderModel> orderList = adapter.getData();
        gotoPay(true, orderList);
    }

    private void gotoPay(boolean isPayAll, List<OrderModel> orderList) {
        Intent intent = new Intent(getActivity(), PayMethodActivity.class);
        ArrayList<ReqPayParam> payParams = new ArrayList<ReqPayParam>();
        for (OrderModel order : orderList) {
            // With isPayAll false the list holds one order, which is included whether or not it is
            // selected.
            if (isPayAll && !order.isSelected()) {
                continue;
            }
            ReqPayParam param = new ReqPayParam();
            param.setOrder_sn(order.getOrder_sn());
            payParams.add(param);
        }

        intent.putExtra("payParams", payParams);
        intent.putExtra("payList", payList);
        intent.putExtra("statics_id", 5);
        getActivity().startActivityForResult(intent, PAY_REQUEST);
    }

    private void gotoLogistics(String orderSn) {
        Intent intent = new Intent(getActivity(), LogisticsActivity.class);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("statics_id", 5);
        getActivity().startActivity(intent);
    }

    private void gotoPay(OrderModel order) {
        List<OrderModel> orderList = new ArrayList<OrderModel>();
        orderList.add(order);
        gotoPay(false, orderList);
    }

    private void gotoOrderComment(OrderModel order) {
        Intent intent = new Intent(getActivity(), OrderCommentActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("statics_id", 5);
        getActivity().startActivityForResult(intent, COMMENT_REQUEST);
    }

    public void goToOrderDetail(String orderSn) {
        Bundle bundle = new Bundle();
        bundle.putString("order_sn", orderSn);

        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
        intent.putExtra("order_sn", orderSn);
        // The verify_key extra is read from the local database by order number.
        intent.putExtra("verify_key", DBUtils.getInstance(getActivity()).getOrderByOrderSn(orderSn));
        intent.putExtra("statics_id", 0);
        getActivity().startActivityForResult(intent, ORDER_DETAIL_REQUEST);
    }

    /**
     * resultCode 2 means the login token is invalid: a login prompt is shown and no toast. Any
     * other result shows resultNotice, whether or not the operation succeeded; for ops other than
     * 0–2 that toast is the only effect.
     */
    @Override
    public void onOrderOperationEnd(int resultCode, String resultNotice, int opCode, OrderModel order) {
        if (resultCode == 2) {
            disableToken();
        } else {
            switch (opCode) {
            case 0:
                if (resultCode == 0) {
                    // List.remove(Object) matches by equals, so order must be, or be equal to, an
                    // entry in the adapter list.
                    adapter.getData().remove(order);
                    if (adapter.getData().size() == 0) {
                        if (getUi() != null) {
                            getUi().noDataView();
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            // Cancel and confirm leave the order in the list and only redraw it.
            case 1:
            case 2:
                if (resultCode == 0) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }
            ToastUtils.showShort(getActivity(), resultNotice);
        }
    }

    /**
     * Called after an order's selected flag has been toggled; it adds or removes the order number
     * and adjusts the total by total_fee. Selecting orders with total_fee "12.5" and "7.5" gives a
     * visible bar showing 20.0.
     */
    public void orderSelected(OrderModel order) {
        try {
            if (order.isSelected()) {
                orderSelected.add(order.getOrder_sn());
                orderSelectedPrice += Double.parseDouble(order.getTotal_fee());
            } else {
                orderSelected.remove(order.getOrder_sn());
                orderSelectedPrice -= Double.parseDouble(order.getTotal_fee());
            }
        } catch (NumberFormatException e) {
            // A total_fee that cannot be parsed clears the whole selection rather than leaving the
            // total wrong.
            clearSelected();
        } finally {
            // Forcing 0.00 when nothing is selected also drops any leftover from repeated double
            // additions and subtractions.
            if (orderSelected.size() <= 0) {
                orderSelectedPrice = 0.00;
                getUi().updateBottomBar(false, 0.00);
            } else {
                getUi().updateBottomBar(true, orderSelectedPrice);
            }
            adapter.notifyDataSetChanged();
        }

    }

    private void clearSelected() {
        orderSelected.clear();
        orderSelectedPrice = 0.00;
    }

    /**
     * Load-more (loadType 1); the network check comes before the isLoading check, so the toast
     * appears even while a load is running.
     */
    public void loadMoreData() {
        if (!NetworkUtils.isConnected(CuliuApplication.getContext())) {
            ToastUtils.showShort(getActivity(), "没有网络连接");
            return;
        }

        if (isLoading) {
            return;
        }

        isLoading = true;
        model.getData(type, 1);
    }

    public void pullToRefresh() {
        // Pull-to-refresh (loadType 0); with no network the pull indicator is ended here, since
        // onDataLoaded will not run.
        if (!NetworkUtils.isConnected(CuliuApplication.getContext())) {
            ToastUtils.showShort(getActivity(), "没有网络连接");
            getUi().pullRefreshEnd();
            return;
        }

        if (isLoading) {
            return;
        }

        isLoading = true;
        model.getData(type, 0);
    }

    /**
     * Shows a login prompt. Both going to login and cancelling (which signs out) then call
     * onResume directly when the host is OrderListActivity.
     */
    public void disableToken() {
        if (getActivity() == null) {
            return;
        }
        AuthHelper.showLogin(getActivity(), new AuthHelper.OnAuthListener() {

            @Override
            public void onGoToAuth() {
                AuthHelper.gotoLogin(getActivity());
                if (getActivity() instanceof OrderListActivity) {
                    ((OrderListActivity) getActivity()).onResume();
                }
            }

            @Override
            public void onCancelAuth() {
                AccountUtils.signOut(getActivity());
                if (getActivity() instanceof OrderListActivity) {
                    ((OrderListActivity) getActivity()).onResume();
                }
            }
        });
    }

    /**
     * View contract: loadingView, noNetView, noDataView and showListView switch the page state,
     * and updateBottomBar shows or hides the selected-orders sum.
     */
    public interface IOrderListPager extends BaseUI {
        public void updateListView(BaseExpandableListAdapter adapter);

        public void showListView();

        public void noNetView();

        public void noDataView();

        public void loadingView();

        public void updateBottomBar(boolean visible, double sum);

        public void pullRefreshEnd();
    }

    @Override
    public void onRefreshButtonClick(View v) {
        DebugLog.d("AAA", "abc");
        loadDataFirstIn();
    }
}
