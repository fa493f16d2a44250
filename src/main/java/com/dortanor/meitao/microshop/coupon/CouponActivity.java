/*
 * Hosts one of two coupon screens in order_list_container, chosen by the "couponType" extra. "2"
 * shows CouponFragment with the full extras bundle, "1" shows CouponListFragment with no
 * arguments, and any other value or missing extras leaves the container empty. init sets up the
 * header: title, a help button that opens a tip dialog, and a background colour taken from the
 * stored sex. In type "2", the left header button and key code 4 both go through backUp, which
 * returns the fragment's chosen coupon as the activity result. In other types the left button only
 * finishes.
 */
package com.dortanor.meitao.microshop.coupon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.activity.BaseCoreFragmentActivity;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Coupon;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.microshop.coupon.list.CouponListFragment;

public class CouponActivity extends BaseCoreFragmentActivity implements View.OnClickListener {

	private TextView leftTextView;
	private TextView titleTextView;
	private TextView rightTextView;
	private FrameLayout rightCartView;
	private RelativeLayout rltopBar;
	/**
	 * Read once in process and checked again on back navigation to pick between backUp and a plain
	 * finish.
	 */
	private String couponType;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		init();
		process();
	}

	/**
	 * Hides the cart view and reuses the right text view as the help button with the coupon_help
	 * background.
	 */
	private void init() {
		leftTextView = (TextView) mViewFinder.find(R.id.tv_left);
		titleTextView = (TextView) mViewFinder.find(R.id.tv_title);
		titleTextView.setText("我的优惠券");
		rltopBar = (RelativeLayout) mViewFinder.find(R.id.order_list_header);
		leftTextView.setOnClickListener(this);

		rightTextView = (TextView) mViewFinder.find(R.id.tv_right);
		rightCartView = (FrameLayout) mViewFinder.find(R.id.fl_cart);
		hide(rightCartView);
		show(rightTextView);
		rightTextView.setBackgroundResource(R.drawable.coupon_help);
		rightTextView.setOnClickListener(this);

		// Any value other than Sex.SEX_BOY, including none stored, gets the girl colour.
		Sex sex = CuliuConfiguration.getInstance().getSex(this);
		if (sex == Sex.SEX_BOY) {
			rltopBar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_boy));
		} else {
			rltopBar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_girl));
		}
		
	}

	private void process() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
		    couponType = bundle.getString("couponType");
		    if (!TextUtils.isEmpty(couponType) && "2".equals(couponType)) {
		        // The whole bundle is forwarded so CouponFragment.onComeIn can read
		        // "orderListData" and "coupon_sn" from it.
		        replaceFragment(CouponFragment.class, bundle);
		    } else if (!TextUtils.isEmpty(couponType) && "1".equals(couponType)) {
		        replaceFragment(CouponListFragment.class, null);
		    }
        }
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.order_list_container;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
		    // backUp casts currentFragment to CouponFragment, which matches only the fragment
		    // placed for type "2".
		    if ("2".equals(couponType)) {
		        backUp();
		    } else {
		        finish();
		    }
			break;
		case R.id.tv_right:
			shwoTips();
			break;
		}
	}

	/**
	 * Kept in a field so the tip click and onDestroy can dismiss the last dialog shown.
	 */
	private Dialog dialog;
	/**
	 * Builds a new dialog on each call; a tap anywhere on the inflated tip layout dismisses it.
	 */
	private void shwoTips() {
		dialog = new Dialog(this, R.style.dialog);
		View view = View.inflate(getApplicationContext(), R.layout.activity_coupon_tip_info, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Sets RESULT_OK even when no coupon is chosen, in which case the "seletedCoupon" extra
	 * carries null.
	 */
	private void backUp() {
	    CouponFragment couponFragment = (CouponFragment) currentFragment;
	    Coupon seletedCoupon = couponFragment.getSeletedCoupon();
	    Intent intent = new Intent();
	    intent.putExtra("seletedCoupon", seletedCoupon);
	    setResult(Activity.RESULT_OK, intent);
        finish();
	}
	
	
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        boolean result ; 
        // In type "2", key code 4 returns the selection through backUp and is consumed by
        // returning true; every other key goes to the default handling.
        if (keyCode == 4 && "2".equals(couponType)) { 
            backUp();
            result = true ; 
        } else { 
            result = super.onKeyDown(keyCode, event); 
        }
        return result; 
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any tip dialog still showing so it does not outlive the activity; the null
        // check covers the case where the help button was never pressed.
        if(null != dialog){
        	dialog.dismiss();
        	dialog=null;
        }
    }
}
