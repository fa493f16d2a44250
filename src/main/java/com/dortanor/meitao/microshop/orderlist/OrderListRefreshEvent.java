/*
 * Event that, when posted on EventBus, makes each ready order list pager reload its list.
 */
package com.dortanor.meitao.microshop.orderlist;

public enum OrderListRefreshEvent {

    /**
     * 刷新订单列表
     */
    REFRESH_ORDER_LIST;

}
