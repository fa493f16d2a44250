/*
 * Checks that CuliuImageLoader turns a picture URI into a resize request only for CDN hosts, and
 * only when Settings.optimizePicture is 1. Each case builds a throwaway ImageView and asks the
 * loader to display a URI at a given size. It then reads back the URI the underlying ImageLoader
 * recorded for that view and cancels the task. The app settings are replaced before each group of
 * assertions, so the result depends on the Settings that APP currently holds.
 */
package com.dortanor.meitao.app.utils;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.model.Settings;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The CDN resize rewrite of CuliuImageLoader: only CDN hosts, only when the settings ask for it.
 * Network downloads are denied, so nothing is fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class CuliuImageLoaderTest {

    private static final String CDN = "http://shopcdn.shop.example/p/a.jpg";

    @Before
    public void denyDownloads() {
        APP.getInstance();
        ImageLoader.getInstance().denyNetworkDownloads(true);
    }

    /** the URI the loader was asked for (its key is the URI plus "_WxH") */
    private static String requested(String uri, int width, int height) {
        ImageView view = new ImageView(CuliuApplication.getContext());
        CuliuImageLoader.getInstance().display(view, uri, width, height);
        String key = ImageLoader.getInstance().getLoadingUriForView(view);
        ImageLoader.getInstance().cancelDisplayTask(view);
        // Drops the "_WxH" suffix by cutting at the last underscore. For example,
        // "...a.jpg?imageView2/0/w/200/h/300_200x300" gives back everything before "_200x300". A
        // URI with underscores of its own still works, because the size suffix is always last.
        return key.substring(0, key.lastIndexOf('_'));
    }

    private static void optimizePicture(int value) {
        Settings settings = new Settings();
        settings.setOptimizePicture(value);
        APP.getInstance().setSettings(settings);
    }

    @Test
    public void cdnPicturesAreResizedWhenSettingsAskForIt() {
        optimizePicture(1);
        // The existing query string is replaced, not extended: "?v=1" is gone and the resize
        // parameters take its place.
        assertEquals(CDN + "?imageView2/0/w/200/h/300", requested(CDN + "?v=1", 200, 300));
        assertEquals("http://img.x.qiniudn.com/b.png?imageView2/0/w/80/h/80",
                requested("http://img.x.qiniudn.com/b.png", 80, 80));
        // other hosts and unknown sizes keep the URI
        assertEquals("http://127.0.0.1:1/c.jpg?v=1", requested("http://127.0.0.1:1/c.jpg?v=1", 200, 300));
        // A zero width counts as an unknown size, so no resize is asked for even on a CDN host.
        assertEquals(CDN + "?v=1", requested(CDN + "?v=1", 0, 300));
    }

    @Test
    public void picturesKeepTheirUriWhenSettingsDoNotAsk() {
        optimizePicture(0);
        assertEquals(CDN + "?v=1", requested(CDN + "?v=1", 200, 300));
    }
}
