package com.dortanor.meitao.statistic.culiustat;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.Brand;
import com.dortanor.meitao.app.model.Product;

import java.util.List;

public class CuliuStatPvHelper {
    private static final String TAG = "CuliuStat[Helper]";

    public static <T> String genListPvInfo(final String adKey, List<T> list,
            final int firstVisibleItem, final int visibleItemCount) {
        StringBuilder result = new StringBuilder();

        String pvString;
        // An empty list or an invalid range gives null. A null adKey instead gives the marker
        // string "[error]null adKey".
        if (null == list || list.size() == 0) {
            pvString = null;
        } else if (firstVisibleItem < 0 || visibleItemCount <= 0) {
            pvString = null;
        } else if (null == adKey) {
            pvString = "[error]null adKey";
        } else {
            DebugLog.v(TAG, "position-->" + firstVisibleItem + "; visibleCount-->" + visibleItemCount + "; size()-->" + list.size());
            final int positiong;
            // A first position past the end is moved to the last item, so 12 in a list of 10
            // becomes 9.
            if (firstVisibleItem >= list.size()) {
                positiong = list.size() - 1;
                DebugLog.i(TAG, "Correct::position-->" + firstVisibleItem + "; visibleCount-->" + visibleItemCount
                        + "; size()-->" + list.size());
            } else {
                positiong = firstVisibleItem;
            }
            // The loop stops at the list end. Position 8 with 5 visible in a list of 10 scans only
            // indices 8 and 9.
            int minNumber = getMinNumber(positiong + visibleItemCount, list.size());
            Object objItem;

            for (int i = positiong; i < minNumber; i++) {
                objItem = list.get(i);
                if (objItem instanceof Product) {
                    result.append(genSinglePvInfo(((Product) objItem).getSys(), adKey,
                            "productList", ((Product) objItem).getSort(), ((Product) objItem).getId()));
                }
                if (objItem instanceof Banner) {
                    result.append(genSinglePvInfo(((Banner) objItem).getSys(), adKey,
                            "bannerList", ((Banner) objItem).getSort(), ((Banner) objItem).getId()));
                }
                if (objItem instanceof Brand) {
                    result.append(genSinglePvInfo(((Brand) objItem).getSys(), adKey,
                            "brandList", ((Brand) objItem).getSort(), ((Brand) objItem).getId()));
                }
            }
            // Removes the comma left after the last entry.
            // With no entry there is nothing to report, as for an empty list.
            if (result.length() > 0) {
                result.deleteCharAt(result.length() - 1);
                pvString = result.toString();
            } else {
                pvString = null;
            }
        }
        return pvString;
    }

    private static String genSinglePvInfo(String sys, String adKey, String zone, String rank, String adId) {
        StringBuilder singlePvInfo = new StringBuilder();
        singlePvInfo.append(sys).append("://").append(adKey).append("/?").append(zone)
                .append("[").append(rank).append("]=").append(adId).append(",");
        return singlePvInfo.toString();
    }

    private static int getMinNumber(final int numOne, final int numTwo) {
        return numOne <= numTwo ? numOne : numTwo;
    }
}
