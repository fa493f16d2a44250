package com.dortanor.meitao.microshop.orderlist;

/**
 * Values must stay equal to the ORDER_ constants in OrderOperation.
 */
public interface OrderOperationType {
    int ORDER_DELETE = 0x00;//删除
    int ORDER_CANCEL = 0x01;//取消订单
    int ORDER_GOODS_CONFIRM = 0x02;//确定收货
    int ORDER_PAY = 0x03;//立即付款
    int ORDER_CHECK_WULIU = 0x04;//查看物流
    int ORDER_REMIND_DELIVER = 0X05;//提醒卖家
    int ORDER_COMMENT = 0X06;//我来评价
}
