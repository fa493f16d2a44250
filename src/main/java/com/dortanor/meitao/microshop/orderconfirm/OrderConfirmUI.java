/*
 * Contract the order confirmation presenter uses to drive its screen: it delivers the loaded order
 * model, pushes a new total or bottom-bar state, and pulls the product list views and coupon label
 * it fills.
 */
package com.dortanor.meitao.microshop.orderconfirm;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.app.model.Model;
import com.dortanor.meitao.app.view.MyExpandableListView;
import com.dortanor.meitao.app.view.MyListView;
import com.dortanor.meitao.microshop.bean.OrderDetailsBuyData;
import com.dortanor.meitao.microshop.bean.OrderDetailsItem;

import java.util.ArrayList;

public interface OrderConfirmUI extends BaseUI{
    
     
    void setOrderInfo(Model model);

    LinearLayout getInvalid_label();

    MyListView getInvalid_ListView();

    MyExpandableListView getValid_ListView();

    void updatePayBottomView(String total_price, ArrayList<OrderDetailsItem> invalidList, ArrayList<OrderDetailsBuyData> validList);

    TextView getTv_CouponView();
    
    /**
     * Stores the base total used for coupon deductions without redrawing.
     */
    void setTotalPrice(String totalPrice) ;
}
