/*
 * Contract for stored ads: they are saved, shown, checked and removed by preference key, while
 * action and validity checks take the download id.
 */
package com.dortanor.meitao.ad;

import android.widget.ImageView;

public interface IAd {


    public abstract void saveAd(String key, long id);

    public abstract void showAd(String key, ImageView image);

    public abstract void action(long adId);

    public abstract long getAdId(String key);

    public abstract boolean checkAdIsExists(String key);

    public abstract void removeAd(String key);

    public abstract boolean checkAdisValid(long adId);
}
