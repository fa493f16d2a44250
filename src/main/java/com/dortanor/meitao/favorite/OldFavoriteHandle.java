/*
 * Uploads favorites kept in a legacy local file and a legacy database table to the server in one
 * syncOldData request. The no-argument entry hands the work to a named IntentThread, and the
 * Context overload reads the file lines as JSON objects and the table rows as "type-id" strings,
 * merges them into one array and posts it. Only a response code of 0 marks the sync done in
 * CuliuConfiguration and deletes the file and drops the table; any other code leaves both in
 * place.
 */
package com.dortanor.meitao.favorite;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.dortanor.core.eventbus.IntentThread;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.http.Http;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.model.FavoriteTaobaoResponse;
import com.dortanor.meitao.app.storage.db.OldDBHelper;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class OldFavoriteHandle {
    /**
     * 同步旧版收藏
     */
    public static void sendOldFavouriteToServer() {
        // sendMessage(null) passes the work to this thread, whose onHandleIntent runs the sync
        // with the application context.
        new IntentThread("OldFavouriteToServer") {

            @Override
            protected void onHandleIntent(Intent intent) {
                sendOldFavouriteToServer(CuliuApplication.getContext());
            }
        }.sendMessage(null);
    }

    public static void sendOldFavouriteToServer(Context mContext) {
        JSONArray fileArray = new JSONArray();
        final OldDBHelper helper = new OldDBHelper(mContext);
        // The returned File is kept for deletion after a successful sync whether or not it
        // existed.
        final File fav = readOldFileFavorite(mContext, fileArray);
        JSONArray dbArray = new JSONArray();
        // A favCount of -1 means the table could not be read, and the drop after success is then
        // skipped.
        final int favCount = readDatabaseFavorite(mContext, dbArray, helper);
        for (Object obj : fileArray) {
            if (obj instanceof JSONObject) {
                JSONObject jsonObj = (JSONObject) obj;
                String itemtype = jsonObj.getString("itemtype");
                String itemid = jsonObj.getString("itemid");
                // Each file entry is inserted at index 0, so file entries come before database
                // entries in reverse file order. For example, file lines A and B with database row
                // C give [B, A, C].
                dbArray.add(0, itemtype + "-" + itemid);
            }
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("module", "favorite");
        params.put("function", "syncOldData");
        params.put("oldDataList", dbArray);
        Http.getInstance().post(Params.syncOldDataParams(JSON.toJSONString(params)),
                FavoriteTaobaoResponse.class, new Response.Listener<FavoriteTaobaoResponse>() {

                    @Override
                    public void onResponse(FavoriteTaobaoResponse response) {
                        int code = response.getCode();
                        // Only code 0 marks the sync done and removes the old data.
                        if (code == 0) {// 设置为同步成功
                            CuliuConfiguration.getInstance().setOldFavoriteSyncSuccessed(
                                    CuliuApplication.getContext());
                            if (fav.exists()) {
                                fav.delete();
                            }
                            // The table is dropped only when it was read; any exception is
                            // swallowed so it does not escape the response callback.
                            try {
                                if (favCount != -1) {
                                    helper.execSQL("drop table favorite");
                                    helper.close();
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }, null);
    }

    private static int readDatabaseFavorite(Context mContext, JSONArray dbArray,
            OldDBHelper helper) {
        Cursor cursor = null;
        try {
            // Every row is read; column 1 holds the product id as a long and column 2 the type,
            // joined as "type-id".
            cursor = helper.query("favorite", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                long productId = cursor.getLong(1);
                String type = cursor.getString(2);

                DebugLog.i(type + "-" + productId);
                dbArray.add(type + "-" + productId);
            }
            // Returns the row count, which is 0 for an empty table; any exception leads to -1
            // instead.
            return cursor.getCount();
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The helper is closed after the read whether it succeeded or not.
            helper.close();
        }
        return -1;
    }

    private static File readOldFileFavorite(Context mContext, JSONArray fileArray) {
        // The old favorites live in the file "favsync" inside the "fav" cache directory.
        File fav = new File(FavoriteFileUtil.getCacheDirectory(mContext, true, "fav"), "favsync");
        if (fav.exists()) {
            DebugLog.i("Favourite", "###" + fav.exists());
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(fav)));
                String tmp = null;
                while ((tmp = br.readLine()) != null) {
                    DebugLog.i("Favourite", "###" + tmp);
                    // Each line is parsed on its own, so a line that is not valid JSON is logged
                    // and skipped without stopping the rest.
                    try {
                        JSONObject object = JSONObject.parseObject(tmp);
                        fileArray.add(object);
                    } catch (RuntimeException e) {
                        DebugLog.i(e.getMessage());
                    }
                }
                DebugLog.i("Favourite", "###" + fileArray.toJSONString());
            } catch (FileNotFoundException e) {
                DebugLog.i(e.getMessage());
            } catch (IOException e) {
                DebugLog.i(e.getMessage());
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        DebugLog.i(e.getMessage());
                    }
                }
            }
        }
        // The File is returned even when it does not exist, so the caller can always test and
        // delete it.
        return fav;
    }

}
