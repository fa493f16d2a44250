/*
 * Routes app analytics to Umeng's MobclickAgent: onEvent puts UmengStatEvent.PREFIX before each id
 * and sends it only while the static statSwitch flag is true, and the same flag gates page and
 * session timing. The product-click helpers expand one click into several ids, each sent with and
 * without the stored sex suffix, plus the shared total_buy counters; the gen*List variants build
 * the same ids as a list instead of sending them. init turns off Umeng's automatic activity
 * duration tracking, leaving page timing to onPagerStart and onPagerEnd.
 */
package com.dortanor.meitao.statistic.umengstat;

import android.content.Context;
import android.text.TextUtils;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UmengStat {
    public static void init() {
        openActivityDurationTrack(false);
    }

    /**
     * One gate shared by events, page timing and resume/pause; init and destroy ignore it. It
     * stays true until setStatSwitch changes it.
     */
    private static boolean statSwitch = true;

    public static void destroy(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    public static void setStatSwitch(boolean state) {
        statSwitch = state;
    }

    /**
     * Example: eventId "total_buy" is sent as "az_total_buy". The debug log line is written even
     * when statSwitch is false and nothing is sent.
     */
    public static void onEvent(Context context, String eventId) {
        onUmengEvent(context, UmengStatEvent.PREFIX + eventId);
        DebugLog.v("UmentEvent-->" + UmengStatEvent.PREFIX + eventId);
    }

    /**
     * 添加购物车，收藏,立即购买 在原页面
     */
    public static void onWebEvent(Context context, String eventId) {
        // Substring checks run in order and the first match wins, so "favorite_buy" counts only as
        // a collect, and "addtocart" is reached only when the id contains none of favorite, buy or
        // viewcart. Null, empty or unmatched ids send nothing.
        if (!TextUtils.isEmpty(eventId)) {
            if (eventId.contains("favorite")) {
                onEvent(context, UmengStatEvent.BOTTOMBAR_COLLECT_WAP);
            } else if (eventId.contains("buy")) {
                onEvent(context, UmengStatEvent.BOTTOMBAR_BUY_WAP);
            } else if (eventId.contains("viewcart")) {
                onEvent(context, UmengStatEvent.TOPBAR_CART_WAP);
            } else if (eventId.contains("addtocart")) {
                onEvent(context, UmengStatEvent.BOTTOMBAR_CART_WAP);
            } else if (eventId.contains("click")) {
                //购买按钮
                onEvent(context, UmengStatEvent.TOTAL_BUY_TBSEARCH);
            }
        }

    }

    public static void onPagerStart(String pagename) {
        if (statSwitch) {
            MobclickAgent.onPageStart(pagename);
        }
    }

    public static void onPagerEnd(String pagename) {
        if (statSwitch) {
            MobclickAgent.onPageEnd(pagename);
        }
    }

    public static void onResume(Context context) {
        if (statSwitch) {
            MobclickAgent.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (statSwitch) {
            MobclickAgent.onPause(context);
        }
    }

    private static void openActivityDurationTrack(boolean param) {
        MobclickAgent.openActivityDurationTrack(param);
    }


    private static void onUmengEvent(Context context, String eventId) {
        if (statSwitch) {
            umengStat(context, eventId);
        }
    }

    private static void umengStat(Context context, String umengStatId) {
        MobclickAgent.onEvent(context, umengStatId);
    }

    /**
     * 发送友盟统计事件
     *
     * @param tagEventId 里面事件
     * @param eventId    TAB 上事件
     */
    public static void tabProductClick(Context context, String tagEventId, String eventId) {
        // Example when the stored sex is Sex.SEX_BOY and eventId is "x": sends az_x_male, then
        // az_x, then the four page events for tagEventId, and finally sets the first-buy flag.
        onEvent(context, eventId + getSexName(context));
        onEvent(context, eventId);
        pageProductClick(context, tagEventId);
    }


    public static void pageProductClick(Context context, String eventId) {

        // getSexName reads the configuration on each call, so both suffixed sends use the sex
        // stored at that moment; any value other than SEX_BOY gives _female.
        onEvent(context, eventId + getSexName(context));
        onEvent(context, eventId);
        onEvent(context, UmengStatEvent.TOTAL_BUY + getSexName(context));
        onEvent(context, UmengStatEvent.TOTAL_BUY);
        firstBuy();
    }

    /**
     * 发送友盟统计事件
     *
     * @param tagEventId 里面事件
     * @param eventId    TAB 上事件
     */
    public static ArrayList<String> genTabProductClickList(String tagEventId, String eventId) {
        // Same ids and order as tabProductClick, but without the az_ prefix, without sending and
        // without setting the first-buy flag; the sex comes from the application context.
        ArrayList<String> list = new ArrayList<String>();
        list.add(eventId + getSexName(CuliuApplication.getContext()));
        list.add(eventId);
        list.addAll(genPageProductClickList(tagEventId));
        return list;
    }

    /**
     * 友盟统计事件组
     *
     * @param eventId 事件
     */
    public static ArrayList<String> genPageProductClickList(String eventId) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(eventId + getSexName(CuliuApplication.getContext()));
        list.add(eventId);
        list.add(UmengStatEvent.TOTAL_BUY + getSexName(CuliuApplication.getContext()));
        list.add(UmengStatEvent.TOTAL_BUY);
        return list;
    }


    /**
     * Every value other than Sex.SEX_BOY falls through to FEMALE.
     */
    public static String getSexName(Context context) {
        if (Sex.SEX_BOY == CuliuConfiguration.getInstance().getSex(context)) {
            return UmengStatEvent.MALE;
        } else {
            return UmengStatEvent.FEMALE;
        }
    }

    /**
     * Only sets the flag on the APP singleton and sends no event; nothing in this class clears it.
     */
    public static void firstBuy() {
        final APP app = APP.getInstance();
        app.setFirstBuy(true);
    }
}
