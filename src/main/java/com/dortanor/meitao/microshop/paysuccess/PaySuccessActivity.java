/*
 * Shows the payment-success screen with a back arrow and two text links. initViews looks up the
 * links and process wires their clicks, so initViews must run first because process dereferences
 * those fields. The back arrow only closes the screen, the order link opens the order list through
 * the presenter and then closes, and the other link passes its click to the presenter's
 * onGoMainButtonClick. The activity serves as its own UI for the presenter.
 */
package com.dortanor.meitao.microshop.paysuccess;

import android.view.View;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.microshop.orderlist.OrderListActivity;

/**
 * 支付成功
 *
 * @packName com.dortanor.meitao.microshop.paysuccess
 */
public class PaySuccessActivity extends BaseMVPActivity<PaySuccessPresenter, PaySuccessUI> implements PaySuccessUI {
    private TextView tv_search_order;
    private TextView tv_going_other;

    @Override
    protected int setContentView() {
        return R.layout.payment_success;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_search_order = (TextView) mViewFinder.find(R.id.tv_search_order);
        tv_going_other = (TextView) mViewFinder.find(R.id.tv_going_other);
    }

    @Override
    protected void process() {
        super.process();
        topBarView.setTopBarTitle("付款成功");
        topBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        tv_search_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().startActivity(OrderListActivity.class, true, null);
                // Finishing after the launch removes the success page from the back stack, so back
                // from the order list does not return here.
                finish();
            }
        });

        tv_going_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onGoMainButtonClick(v);
            }
        });

    }

    @Override
    protected PaySuccessPresenter createPresenter() {
        // Passes false for the presenter's isFragment flag because an activity, not a fragment,
        // hosts it.
        return new PaySuccessPresenter(false);
    }

    @Override
    protected PaySuccessUI getUi() {
        return this;
    }

}
