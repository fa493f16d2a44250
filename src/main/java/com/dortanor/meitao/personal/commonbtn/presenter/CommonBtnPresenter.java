/*
 * Turns row taps into navigation. Each go method builds an Intent for a screen: the order list,
 * the cart list, favorites with a "type" extra, or a web view given a title and URL. It starts
 * that screen from the presenter's activity and then runs the shared transition animation. Web
 * view URLs come from app settings after trimming, with a hard-coded default when the result is
 * empty. updateViewBySwitch only forwards to the UI given to the constructor.
 */
package com.dortanor.meitao.personal.commonbtn.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.app.presenter.BasicPresenter;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.favorite.FavoriteActivity;
import com.dortanor.meitao.microshop.goodscart.GoodsCartListActivity;
import com.dortanor.meitao.microshop.orderlist.OrderListActivity;
import com.dortanor.meitao.webview.MyWebViewActivity;
import com.dortanor.meitao.webview.component.WebViewParams;

public class CommonBtnPresenter extends BasicPresenter<CommonBtnPresenter.CustomerServiceUI> {

    /**
     * Set once in the constructor; it is the callback target of updateViewBySwitch.
     */
    private CustomerServiceUI customerServiceUI;

    public CommonBtnPresenter(CustomerServiceUI customerServiceUI) {
        super(true);
        this.customerServiceUI = customerServiceUI;
    }


    public void goChuChuStreetOrder() {
        Intent inten = new Intent(getActivity(), OrderListActivity.class);
        getActivity().startActivity(inten);
        CuliuUtils.runActivityAnim(getActivity(), false);
    }

    public void goTaoBaoOrder() {

        Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
        WebViewParams webViewParams = new WebViewParams();
        // trim() runs before the empty check, so a setting of only whitespace also falls back to
        // the default URL.
        String url = APP.getInstance().getSettings().getTaobaoOrderUrl().trim();
        if (TextUtils.isEmpty(url))
            url = "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/olist.htm?sta=4";
        webViewParams.setTitle("淘宝订单");
        webViewParams.setUrl(url);
        // The title and URL travel together as a single WebViewParams extra under the "params"
        // key.
        intent.putExtra("params", webViewParams);
        getActivity().startActivity(intent);
        CuliuUtils.runActivityAnim(getActivity(), false);

    }

    public void goChuChuStreetCart() {
        Intent intent = new Intent(getActivity(), GoodsCartListActivity.class);
        getActivity().startActivity(intent);
        CuliuUtils.runActivityAnim(getActivity(), false);
    }

    public void goTaoBaoCart() {
        Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
        WebViewParams webViewParams = new WebViewParams();
        String url = APP.getInstance().getSettings().getTaobaoShopCartUrl().trim();
        // Same rule as goTaoBaoOrder: a trimmed empty setting falls back to this default.
        if (TextUtils.isEmpty(url))
            url = "http://h5.m.taobao.com/awp/base/cart.htm";
        webViewParams.setTitle("淘宝购物车");
        webViewParams.setUrl(url);
        intent.putExtra("params", webViewParams);
        getActivity().startActivity(intent);
        CuliuUtils.runActivityAnim(getActivity(), false);

    }

    public void goChuChuStreetFAV() {
        Intent FAVIntent = new Intent(getActivity(), FavoriteActivity.class);
        // This "type" extra, "chuchu" here and "taobao" in goTaoBaoFAV, is the only difference
        // between the two favorites entries.
        FAVIntent.putExtra("type", "chuchu");
        getActivity().startActivity(FAVIntent);
        CuliuUtils.runActivityAnim(getActivity(), false);
    }

    public void goTaoBaoFAV() {
        Intent FAVIntent = new Intent(getActivity(), FavoriteActivity.class);
        FAVIntent.putExtra("type", "taobao");
        getActivity().startActivity(FAVIntent);
        CuliuUtils.runActivityAnim(getActivity(), false);
    }

    public void updateViewBySwitch() {
        customerServiceUI.updateViewBySwitch();
    }

    /**
     * Contract the fragment implements. Beyond BaseUI it adds only the hook that refreshes the
     * first row's visibility.
     */
    public interface CustomerServiceUI extends BaseUI {
        void updateViewBySwitch();
    }
}
