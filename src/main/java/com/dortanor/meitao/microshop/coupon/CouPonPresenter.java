/*
 * Loads the coupons usable for an order and keeps the user's single choice among them.
 * requestCouponList sends the UI's order data to the microshop host. onSuccess copies the reply
 * into couponList, preselects the coupon whose serial matches the UI's coupon_sn, moves it to the
 * front and hands the UI one CouponAdapter over that same list. Later replies and clicks only
 * change the list and flags in place and then call notifyDataSetChanged. onItemClick toggles the
 * choice, and getSeletedCoupon exposes it to the hosting screen.
 */
package com.dortanor.meitao.microshop.coupon;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dortanor.core.exception.NetWorkError;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.Coupon;
import com.dortanor.meitao.app.model.CouponResponse;
import com.dortanor.meitao.app.presenter.BasicNetworkPresenter;
import com.dortanor.meitao.microshop.params.Param;

import java.util.ArrayList;
import java.util.List;

public class CouPonPresenter extends BasicNetworkPresenter<CouponUI, CouponResponse>
{
  
  public CouPonPresenter() {
    super(true);
  }

  /**
   * The adapter keeps a reference to this list, so it is only cleared and refilled, never
   * replaced; a new list object would leave the adapter showing stale rows.
   */
  private List<Coupon> couponList = new ArrayList<Coupon>();
  private CouponAdapter mCouponAdapter;
  /**
   * Null while nothing is chosen; set by handleSelectedCoupon on load and by onItemClick
   * afterwards.
   */
  private Coupon seletedCoupon;
  
  public void requestCouponList() {
      // The dialog is dismissed in both onSuccess and onFailure.
      showProgressDialog();
      execute(URL.URL_MICROSHOP_HOST, 
              Param.couponRequestParams("get_order_coupon_list", "0", getUi().getOrderListData()), 
              CouponResponse.class);
  }

  @Override
  protected void onPreExecute() {
  }

  @Override
  public void onSuccess(CouponResponse response) {
      dismissProgressDialog();
      // If the reply, its data or its coupon_list is null, only the dialog is dismissed; the
      // current rows and the empty view stay as they were.
      if (response != null && response.getData() != null && response.getData().getCoupon_list() != null) {
          ArrayList<Coupon> coupon_list = response.getData().getCoupon_list();
          // Runs on the reply objects before they are copied, so the flag and seletedCoupon point
          // at the same instances that end up in couponList.
          handleSelectedCoupon(coupon_list);
          couponList.clear();
          couponList.addAll(coupon_list);
          if (couponList.size() == 0) {
              getUi().showNOCoupon();
          } else {
              // Puts the chosen coupon first, e.g. [A, B, C] with B chosen becomes [B, A, C].
              if (seletedCoupon != null) {
                  couponList.remove(seletedCoupon);
                  couponList.add(0, seletedCoupon);
              }
              // The adapter is built on the first non-empty reply; later replies only notify it,
              // since it already reads couponList.
              if (mCouponAdapter == null) {
                  mCouponAdapter = new CouponAdapter(getActivity(), couponList);
                  getUi().setAdapter(mCouponAdapter);
              } else {
                  mCouponAdapter.notifyDataSetChanged();
              }
          }
      }
  }

    /**
     * Stops at the first coupon whose coupon_sn equals the UI's serial, even when that coupon has
     * a message and is not selected; a null or empty serial matches nothing.
     */
    private void handleSelectedCoupon(ArrayList<Coupon> coupon_list) {
        String seletedCouponID = getUi().getCouponSn();
        for (Coupon coupon : coupon_list) {
            if (!TextUtils.isEmpty(seletedCouponID) && seletedCouponID.equals(coupon.getCoupon_sn())  ) {
                // Only a coupon without a restriction message can be preselected
                if (TextUtils.isEmpty(coupon.getMessage())) {
                    coupon.setSeleted(true);
                    seletedCoupon = coupon;
                }
                break;
            }
        }
    }

  @Override
  public void onFailure(NetWorkError error) {
      dismissProgressDialog();
      // Shows the empty view only when nothing was loaded before, so an earlier list stays visible
      // after a failed refresh.
      if (couponList.size() == 0) {
          getUi().showNOCoupon();
      }
  }

  public Coupon getSeletedCoupon() {
      return seletedCoupon;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // position indexes couponList directly because the adapter draws rows in the same order from
      // the same list.
      Coupon clickCoupon = couponList.get(position);
      if (TextUtils.isEmpty(clickCoupon.getMessage())) {
          int size = couponList.size();
          // Clears every other coupon and flips the clicked one, e.g. with 0 selected, clicking 1
          // leaves only 1 selected, and clicking 1 again leaves none selected.
          for (int i = 0; i < size; i++) {
              Coupon coupon = couponList.get(i);
              if (i == position) {
                  coupon.setSeleted(!coupon.isSeleted());
              } else {
                  coupon.setSeleted(false);
              }
          }
          // seletedCoupon follows the clicked coupon's new flag, so a second click on the chosen
          // coupon resets it to null.
          if (clickCoupon.isSeleted()) {
              seletedCoupon = clickCoupon;
          } else {
              seletedCoupon = null;
          }
          mCouponAdapter.notifyDataSetChanged();
      } else {
          // A coupon with a message cannot be chosen; its message is shown as a toast instead, but
          // only while the activity is still alive.
          if (getActivity() != null && !getActivity().isFinishing() )
              Toast.makeText(getActivity(), clickCoupon.getMessage(), Toast.LENGTH_SHORT).show();
      }
  }

}
