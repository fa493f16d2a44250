/*
 * Opens a QQ customer-service conversation through the Tencent WPA SDK, but only when the device
 * has a network connection. The QQ app id comes from the manifest's TA_APPKEY meta-data. The Map
 * overload chooses which of a shop's service numbers to use and remembers that choice per shop in
 * shared preferences, so the same customer keeps talking to the same account.
 */
package com.dortanor.meitao.microshop.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.utils.setting.SettingUtils;
import com.tencent.connect.auth.QQAuth;
import com.tencent.open.wpa.WPA;

import java.util.ArrayList;
import java.util.Map;

/**
 * @description QQ客服工具类
 */
public class QQCustomerServiceUtil {
    /**
     * 跟卖家聊天
     *
     * @param qqNum QQ号
     */
    public static void sendTalkMsg2QQ(String description, String qqNum,
                                      Activity mActivity) {
        if (NetworkUtils.isConnected(mActivity)) {
            callQQClient(description, qqNum, mActivity);
        } else {
            ToastUtils.showShort(mActivity, "没有网络连接");
        }
    }

    /**
     * 调用QQ客户端
     */
    private static void callQQClient(String description, String QQNum,
                                     Activity mActivity) {
        // An empty app id is passed on unchanged when the meta-data is missing.
        String appId = getMetaDataValue(mActivity);
        QQAuth mqqAuth = QQAuth.createInstance(appId, mActivity);
        WPA mWPA = new WPA(mActivity, mqqAuth.getQQToken());
        int ret = mWPA.startWPAConversation(mActivity, QQNum, description);
        // Any nonzero return from the SDK is treated as failure and reported with a toast.
        if (ret != 0) {
            ToastUtils.showShort(mActivity, "抱歉，联系客服出现了错误");
            DebugLog.e("调用QQ使用客服,error:" + ret);
        }
    }

    /**
     * 获取配置文件中的 QQappId
     *
     * @return 默认返回 ""
     */
    private static String getMetaDataValue(Context context) {
        String qqAppId = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String _id = appInfo.metaData.getString("TA_APPKEY");
            if (!TextUtils.isEmpty(_id)) {
                // The first two characters of the stored value are dropped before it is used as
                // the app id.
                qqAppId = _id.substring(2);
            } else {
                qqAppId = "";
                DebugLog.e("AndroidManifest中必须配置Meta的key为TA_APPKEY的值，也就是QQ的appId");
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.i(e.getMessage());
            DebugLog.e("AndroidManifest中没有找到TA_APPKEY的配置");
        }
        return qqAppId;
    }

    /**
     * 跟卖家聊天
     */
    public static void sendTalkMsg2QQ(Map<String, Object> data,
                                      Activity mActivity) {
        if (NetworkUtils.isConnected(mActivity)) {
            if (data == null) {
                DebugLog.i("data can't null");
            } else {
                // These keys match the map built in StorePresenter.talkToSeller.
                ArrayList<String> QQS = (ArrayList<String>) data.get("service_qqs");
                String shopId = (String) data.get("shop_id");
                String description = (String) data.get("description");
                String qqNum = generateQQNumTactics(mActivity, shopId, QQS);
                callQQClient(description, qqNum, mActivity);
            }
        } else {
            ToastUtils.showShort(mActivity, "没有网络连接");
        }
    }

    /**
     * 产生QQ号策略：
     * 如果本地sp记录的qq号包含在服务器返回的qq号列表中，那么就优先使用此sp的qq号
     * 否则如果服务器上的qq号列表有多个，在list随机取出一个，并把它记录到sp中
     * 如果服务器上的qq号列表只有一个，那么就使用这唯一的qq号
     */
    private static String generateQQNumTactics(Activity mActivity,
                                               String shopId, ArrayList<String> QQS) {
        String qqNum = "";
        // The preference key is the shop id followed by "-serviceQQ", so each shop keeps its own
        // remembered number.
        String customerQQ = SettingUtils.getSharedPreferences(mActivity, shopId
                + "-" + "serviceQQ", "");
        String[] qqs = QQS.toArray(new String[QQS.size()]);

        if (!(TextUtils.isEmpty(customerQQ))) {
            boolean hasCustomerQQSp = false;// 判断本地sp是否包含在服务器返回的qq列表当中
            for (int i = 0; i < qqs.length; i++) {
                if (customerQQ.equals(qqs[i])) {
                    hasCustomerQQSp = true;
                    break;
                }
            }

            // A remembered number is reused only while the server's list still contains it.
            if (hasCustomerQQSp) {
                qqNum = customerQQ;
            } else {
                if (qqs.length > 1) {
                    // Math.random() is below 1, so the index falls in 0 to length-1. Example: with
                    // 3 numbers, 0.7 × 3 gives index 2.
                    int rand = (int) (Math.random() * qqs.length);
                    qqNum = qqs[rand];
                } else {
                    qqNum = qqs[0];
                }
                // 更新本地sp记录
                SettingUtils.setEditor(mActivity, shopId + "-" + "serviceQQ",
                        qqNum);
            }
        } else {
            if (qqs.length > 1) {
                int rand = (int) (Math.random() * qqs.length);
                qqNum = qqs[rand];
            } else {
                // With exactly one number, that number is used and stored.
                qqNum = qqs[0];
            }
            // 记录到本地sp
            SettingUtils.setEditor(mActivity, shopId + "-" + "serviceQQ",
                    qqNum);
        }

        return qqNum;
    }
}
