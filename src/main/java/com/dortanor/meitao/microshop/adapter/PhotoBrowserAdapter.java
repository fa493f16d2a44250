/*
 * Shows one image per page from a list of URLs. Each page gets a new ImageView, and Universal
 * Image Loader fills it in the background while the view is returned at once. Pages are removed
 * from the container when the pager destroys them.
 */
package com.dortanor.meitao.microshop.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 大图浏览的页面：每页一张全尺寸的商品图片。
 */
public class PhotoBrowserAdapter extends PagerAdapter {

    private final ArrayList<String> imageUrls;
    private final Activity activity;

    public PhotoBrowserAdapter(ArrayList<String> imageUrls, Activity activity) {
        this.imageUrls = imageUrls;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The URL list must not be null; its size is the page count.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        // FIT_CENTER shows the whole image, scaled to fit, without cropping.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image view fills the pager page.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's ImageView is removed when the pager discards that page.
        container.removeView((View) object);
    }
}
