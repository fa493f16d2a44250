/*
 * Finds the area id for a province, city and area name by reading a JSON location tree from the
 * app's assets and walking it from province to city to area. getLocalId does the reading, parsing
 * and search in a CustomAsyncTask, and its onPostExecute posts an AddressEvent on the default
 * EventBus instead of returning a value. Callers subscribe to AddressEvent to get the id, which is
 * an empty string when nothing matched or a step failed. The shared instance is created lazily by
 * getInstance.
 */
package com.dortanor.meitao.app.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.microshop.address.bean.AreaLocation;
import com.dortanor.meitao.microshop.address.bean.CityLocation;
import com.dortanor.meitao.microshop.address.bean.CountryLocation;
import com.dortanor.meitao.microshop.address.bean.ProvinceLocation;
import com.dortanor.meitao.microshop.address.event.AddressEvent;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public class AddressUtil {
    /**
     * Asset holding the whole location tree as JSON that parses into CountryLocation.
     */
    private static final String FILE = "location.txt";
    private static AddressUtil instance = null;
    protected static final int FLAG = 10;

    private AddressUtil() {
    }

    public static AddressUtil getInstance() {
        if (instance == null) {
            instance = new AddressUtil();
        }
        return instance;
    }

    /**
     * Joins lines with no separator, so the JSON must not rely on newlines; any read error returns
     * null, while an empty file returns an empty buffer that getLocalId treats as no data.
     */
    public StringBuffer getFromAssets(String fileName, Context context) {
        StringBuffer sb = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            sb = new StringBuffer("");
            while ((line = bufReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            return null;
        }
        return sb;
    }


    public void getLocalId(final Context context, final String provinces, final String citys, final String areas) {
        CustomAsyncTask<String> mAsyncTask = new CustomAsyncTask<String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    StringBuffer sb = getFromAssets(FILE, context);
                    if (sb != null && sb.length() > 0) {
                        CountryLocation countryLocaton = JSON.parseObject(sb.toString(), CountryLocation.class);
                        if (countryLocaton != null) {
                            // An empty or null province falls back to the city name, so the city
                            // is then matched at both the province and the city level.
                            String newprovince = provinces;
                            if (newprovince == null || newprovince.length() <= 0) {
                                newprovince = citys;
                            }
                            List<ProvinceLocation> plist = countryLocaton.getList();
                            for (ProvinceLocation ptemp : plist) {
                                if (ptemp.getName().contains(newprovince)) {
                                    // Besides containment, the first two characters must agree: a
                                    // stored "ABC" contains the query "BC" but starts "AB", so it
                                    // is skipped. A query shorter than two characters throws here,
                                    // and the catch turns that into a failed lookup.
                                    if (!ptemp.getName().substring(0, 2).equals(newprovince.substring(0, 2))) {
                                        continue;
                                    }

                                    List<CityLocation> clist = ptemp.getNode();
                                    for (CityLocation ctemp : clist) {
                                        // Cities and areas match by containment alone and the
                                        // first hit wins; an empty areas string matches the first
                                        // area of the first matching city, since contains("") is
                                        // true.
                                        if (ctemp.getName().contains(citys)) {
                                            List<AreaLocation> alist = ctemp.getNode();
                                            for (AreaLocation atemp : alist) {
                                                if (atemp.getName().contains(areas)) {
                                                    return atemp.getId();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    DebugLog.i(e.getMessage());
                }
                // null covers no match, missing data and any exception, and onPostExecute turns it
                // into an empty areaId.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                AddressEvent event = new AddressEvent();
                if (result != null && result.length() > 0) {
                    DebugLog.i("success:GET ID success");
                    event.areaId = result;
                } else {
                    event.areaId = "";
                    DebugLog.e("fail:GET Area ID fail");
                }
                // The flag is always 2 from this method, for success and failure alike.
                event.flag = 2;
                EventBus.getDefault().post(event);
            }
        };
        // Runs with no parameters; doInBackground reads only the captured method arguments.
        mAsyncTask.execute();
    }
}
