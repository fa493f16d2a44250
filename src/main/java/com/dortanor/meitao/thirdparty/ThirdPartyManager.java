/*
 * Reacts to login and upload events by syncing account-related data, from one lazily created
 * shared instance. On any of the five login types it posts a user-info update, writes session
 * cookies for the web view, starts background uploads of locally stored cart products, addresses
 * and orders, and posts a shopLogin message for web pages. Each upload starts only when an auth
 * token exists and its local table has rows, and it hands UploadInfoThread three hooks: building
 * the request from a list, reading a page of data and deleting a list. The class also chooses
 * between showing a download ad and refreshing the token, and runs the Umeng update check only
 * while the app's checked flag is unset.
 */
package com.dortanor.meitao.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.WebViewUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.PersonalEvent;
import com.dortanor.meitao.ad.Advertise;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.app.storage.db.autogen.Order;
import com.dortanor.meitao.app.storage.db.autogen.Product;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.main.UploadEvent;
import com.dortanor.meitao.personal.presenter.UploadInfoThread;
import com.dortanor.meitao.webview.JSParams;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

public class ThirdPartyManager {
    /**
     * Shared instance, null until the first getInstance call creates it.
     */
    private static ThirdPartyManager sInstance = null;

    private ThirdPartyManager() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot each create
     * their own instance.
     */
    public synchronized static ThirdPartyManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdPartyManager();
        }
        return sInstance;
    }

    /**
     * A null type, or any type not listed, does nothing. All login types run the same sequence,
     * and the cookies are written before the shopLogin message is posted.
     */
    public void onThirdPartyEventOnMainThread(ThirdParty type) {
        if (type != null) {
            switch (type) {
                case LOGIN_BY_WECHAT:
                case LOGIN_BY_TAOBAO:
                case LOGIN_BY_QQ:
                case LOGIN_BY_PHONE:
                case LOGIN_BY_WEB:
                    // Posted first, before any cookie or upload work begins.
                    EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
                    syncCookies();
                    uploadGoodsCartList();
                    uploadLocalAddress();
                    uploadOrderList();
                   jsShopLoginCallBack();
                    break;
            }
        }
    }

    /**
     * Each upload type starts exactly one of the three uploads, so one local table can be resent
     * without repeating the whole login sequence.
     */
    public void onUploadEventOnMainThread(UploadEvent type) {
        if (type != null) {
            switch (type) {
                case UPLOAD_ORDER_LISTS:
                    uploadOrderList();
                    break;
                case UPLOAD_ADDRESS_LIST:
                    uploadLocalAddress();
                    break;
                case UPLOAD_SHOPPING_CART_LIST:
                    uploadGoodsCartList();
                    break;
            }
        }
    }

    /**
     * Each call sets one name=value cookie on the same domain, five in all. The token and device
     * values are read at call time, so calling this again after the token changes rewrites the
     * access_token cookie.
     */
    public void syncCookies() {
        WebViewUtils.setCookies(APP.getInstance().getContext(),".shop.example","access_token="+ AccountUtils.getAuthToken(APP.getInstance().getContext()));
        WebViewUtils.setCookies(APP.getInstance().getContext(),".shop.example","client_type=Android");
        WebViewUtils.setCookies(APP.getInstance().getContext(),".shop.example","client_version="+DeviceUtils.getVersionName(APP.getInstance().getContext()));
        WebViewUtils.setCookies(APP.getInstance().getContext(),".shop.example","imei="+DeviceUtils.getImei(APP.getInstance().getContext()));
        WebViewUtils.setCookies(APP.getInstance().getContext(),".shop.example","package_name="+CuliuUtils.getPackageName());
    }

    /**
     * 登录之后自动上传本地的购物车里的商品信息
     */
    private void uploadGoodsCartList() {
        String accessToken = AccountUtils.getAuthToken(APP.getInstance().getContext());
        // Both conditions must hold. With no token, or a cart count of 0, no thread is created.
        if (!TextUtils.isEmpty(accessToken) && DBUtils.getInstance(
                CuliuApplication.getContext()).shoppingCartProductCount() > 0) {
            // Anonymous subclass named "product-upload". Reading a page, building the request and
            // deleting rows all go through the same DBUtils instance.
            UploadInfoThread<Product> uploadThread = new UploadInfoThread<Product>("product-upload") {
                @Override
                protected String param(List<Product> dataList) {
                    return Params.uploadGoodsCartList(dataList);
                }

                @Override
                protected List<Product> getUploadDataList(int page) {
                    return DBUtils.getInstance(CuliuApplication.getContext())
                            .getShoppingCartProducts(page);
                }

                @Override
                protected void deleteData(List<Product> delList) {
                    DBUtils.getInstance(CuliuApplication.getContext())
                            .deleteShoppingCart(delList);
                }
            };
            // The Intent carries no extras, so everything the upload needs comes from the
            // overridden hooks.
            uploadThread.sendMessage(new Intent());
        }
    }

    /**
     * 登录之后自动上传本地的收货地址
     */
    private void uploadLocalAddress() {
        String accessToken = AccountUtils.getAuthToken(APP.getInstance().getContext());
        // Same gate as the cart upload, using the address count.
        if (!TextUtils.isEmpty(accessToken) && DBUtils.getInstance(
                CuliuApplication.getContext()).customerAddressCount() > 0) {
            UploadInfoThread<CustomerAddress> uploadThread = new UploadInfoThread<CustomerAddress>("address-upload") {
                @Override
                protected String param(List<CustomerAddress> dataList) {
                    return Params.addressUploadRequestParams(dataList);
                }

                @Override
                protected List<CustomerAddress> getUploadDataList(int page) {
                    // Only page 0 yields data: the full list of cloned addresses arrives in one
                    // batch. For example, page 0 returns every address and page 1 returns null.
                    try {
                        List<CustomerAddress> dataList = null;
                        if (page == 0) {
                            dataList = DBUtils.getInstance(CuliuApplication.getContext())
                                    .getAllClonedCustomerAddresses();
                        }
                        return dataList;
                    } catch (ClassNotFoundException e) {
                        DebugLog.i(e.getMessage());
                        DebugLog.d("address-upload ClassNotFoundException");
                    } catch (IOException e) {
                        DebugLog.i(e.getMessage());
                        DebugLog.d("address-upload IOException");
                    }
                    return null;
                }

                @Override
                protected void deleteData(List<CustomerAddress> delList) {
                    DBUtils.getInstance(CuliuApplication.getContext())
                            .deleteCustomerAddress(delList);
                }
            };
            uploadThread.sendMessage(new Intent());
        }
    }

    /**
     * 登录之后自动上传本地的订单
     */
    private void uploadOrderList() {
        String accessToken = AccountUtils.getAuthToken(APP.getInstance().getContext());
        // Same gate again, using the order count. Orders are paged by DBUtils, like cart products.
        if (!TextUtils.isEmpty(accessToken) && DBUtils.getInstance(
                CuliuApplication.getContext()).orderCount() > 0) {
            UploadInfoThread<Order> uploadThread = new UploadInfoThread<Order>("order-upload") {
                @Override
                protected String param(List<Order> dataList) {
                    return Params.uploadOrderList(dataList);
                }

                @Override
                protected List<Order> getUploadDataList(int page) {
                    return DBUtils.getInstance(CuliuApplication.getContext())
                            .getOrders(page);
                }

                @Override
                protected void deleteData(List<Order> delList) {
                    DBUtils.getInstance(CuliuApplication.getContext())
                            .deleteOrders(delList);
                }
            };
            uploadThread.sendMessage(new Intent());
        }
    }

    /**
     * 通知网页用户已登录
     */
    private void jsShopLoginCallBack(){
            // The message carries method "shopLogin", code 0 and the client info string, and is
            // posted on the default EventBus for any subscriber to forward to web pages.
            JSParams params = new JSParams();
            params.setMethod("shopLogin");
            params.setCode(0);
            params.setValue(Params.getClientInfo());
            EventBus.getDefault().post(params);
    }
    public void showAdOrRefreshToken(Activity activity) {

        // A null activity does nothing. Otherwise exactly one branch runs: the ad dialog is shown
        // only if the ad exists and is valid, and in every other case the token is refreshed
        // instead.
        if (activity != null) {
            Advertise ad = new Advertise(activity);
            if (ad.checkAdIsExists("ad_dialog_download_id") && ad.checkAdisValid(ad.getAdId("ad_dialog_download_id"))) {
                ad.showAdDialog(activity);
            } else {
                AccountUtils.refreshAuthToken(activity);
            }
        }
    }

    public void umengUpdateCheck(){
        // The flag is set before the update call, so later calls in the same app instance skip the
        // check even if this one fails.
        if (! APP.getInstance().isUpdateChecked()) {
            APP.getInstance().setUpdateChecked(true);
            // Turns on the automatic update popup and allows the check on any network, not only
            // Wi-Fi.
            UmengUpdateAgent.setUpdateAutoPopup(true);
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.update(APP.getInstance().getContext());
        }
    }
}
