/*
 * Sends an add-to-cart POST and hands the parsed reply to the SKU UI. A progress dialog is shown
 * before the request and dismissed in both callbacks. SwitchHostManager may add a host header
 * before sending and is told of success or failure against the same URL. On a network error the
 * screen returns result 0 with isShow=false, shows a toast and closes. A private helper raises a
 * cart count kept in shared preferences.
 */
package com.dortanor.meitao.microshop.sku;

import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.http.SwitchHostManager;
import com.dortanor.meitao.app.model.BaseInfo;
import com.dortanor.meitao.microshop.BaseMicroPresenter;

public class SkuPresenter extends BaseMicroPresenter<SkuUI> {

	/**
	 * Shared-preferences key holding the cart item count; reads default to 0 when it is absent.
	 */
	private static final String SP_NAME = "goodscartNum";
	private SkuUI ui;

	public SkuPresenter(boolean fragment, SkuUI ui) {
		super(fragment);
		this.ui = ui;
	}

	/**
	 * 提交加入购物车请求
	 *
	 * @param params params[0] 为请求地址, params[1] 为请求体
	 */
	public void sendCartNum(String... params) {
        showProgressDialog();
        // params needs at least two elements, or the indexing throws
        // ArrayIndexOutOfBoundsException. The URL is final so both callbacks report against the
        // same address.
        final String requestURL = params[0];
        PostBuilder builder = NetWork.netWork().post(requestURL).withBody(params[1]);
        
        // The returned builder replaces the local one, and the rest of the chain is built on what
        // the manager hands back.
        builder = SwitchHostManager.getInstance().addHeaderOfHostIfNeed(builder, requestURL);
        builder.withTargetClass(BaseInfo.class)
            .withResponseParser(new FastJsonNetworkResponseParser())
            .withListener(new Response.Listener<BaseInfo>() {
                @Override
                public void onResponse(BaseInfo baseInfo) {
                    SwitchHostManager.getInstance().onRequestSuccess(baseInfo, requestURL);
                    dismissProgressDialog();
                    // setBaseInfo reads the status: the toast, the counter and the result follow it.
                    ui.setBaseInfo(baseInfo);
                }
            }).withErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(NetWorkError error) {
                    SwitchHostManager.getInstance().onRequestFailure(error, requestURL);
                    dismissProgressDialog();
                    Intent intent = new Intent();
	                intent.putExtra("isShow", false);
	                // The result has to be set before finish() for the calling activity to receive
	                // it.
	                getActivity().setResult(0, intent);
                    ToastUtils.showShort(getActivity(), "加入购物车失败");
                    getActivity().finish();
                }
            }).execute();
    }
	/**
     * 购物车商品数量加一
     */
    private void addGoodCartCount() {
    	// Read, pre-increment and write back, so a stored 3 becomes 4; the value is then read
    	// again only to log what was stored.
    	long count = SettingUtils.getSharedPreferences(CuliuApplication.getContext(), SP_NAME, 0L);
    	SettingUtils.setEditor(CuliuApplication.getContext(), SP_NAME, ++count);
        final long sharedPreferences = SettingUtils.getSharedPreferences(CuliuApplication.getContext(), SP_NAME, 0L);
        Log.i("SharedPreferenceChanged", "sp::" + sharedPreferences);
    }

}
