/*
 * View side of the coupon picker. onComeIn reads the order data and a preselected coupon_sn from
 * the arguments, and onViewCreated finds the list and empty label. onActivityCreated then asks the
 * presenter to load coupons. The presenter answers through CouponUI by setting an adapter or
 * showing the empty label, and it reads the order data and serial back through the same interface.
 * List clicks go straight to the presenter, and getSeletedCoupon lets the hosting activity read
 * the final choice.
 */
package com.dortanor.meitao.microshop.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Coupon;

import java.util.ArrayList;

public class CouponFragment extends BaseCoreMVPFragment<CouPonPresenter, CouponUI>
        implements CouponUI, AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView iv_noCoupon;
    private ArrayList<Object> mOrderListData;
    private String coupon_sn;
    
    @Override
    protected CouPonPresenter createPresenter() {
        return new CouPonPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupon_list, container, false);
    }
    
    @Override
    public void onComeIn(Bundle data) {
        super.onComeIn(data);
        // Any failure, such as null arguments or a wrong type under "orderListData", is only
        // logged; the fields stay null, so the request goes out without order data and nothing is
        // preselected.
        try {
            mOrderListData = (ArrayList<Object>) data.get("orderListData");
            coupon_sn = data.getString("coupon_sn");
        } catch (Exception e) {
            DebugLog.e("Exception", e);
        }
    }

    @Override
    protected CouponUI getUi() {
        return this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Finds the views and wires the click listener here, before onActivityCreated starts the
        // request, so the presenter's callbacks find listView and iv_noCoupon ready.
        init();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Issued on each onActivityCreated, so a recreated fragment loads the list again.
        getPresenter().requestCouponList();
    }

    private void init() {
        listView = (ListView) mViewFinder.find(R.id.couponListView);
        iv_noCoupon = (TextView) mViewFinder.find(R.id.iv_noCoupon);
        listView.setOnItemClickListener(this);
    }

    public Coupon getSeletedCoupon() {
        return getPresenter().getSeletedCoupon();
    }

    @Override
    public void setAdapter(CouponAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getPresenter().onItemClick(parent, view, position, id);
    }

    @Override
    public void showNOCoupon() {
        // Only shows the label; nothing here hides it again after a later non-empty load.
        show(iv_noCoupon);
    }

    @Override
    public ArrayList<Object> getOrderListData() {
        return mOrderListData;
    }

    @Override
    public String getCouponSn() {
        return coupon_sn;
    }

}
