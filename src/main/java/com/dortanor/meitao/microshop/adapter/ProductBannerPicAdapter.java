/*
 * Shows a product's images as full-width square pages in a ViewPager, loading each through the
 * shared image loader with a fade-in. Each page's touch listener watches for a left swipe on the
 * last image to reveal a tip and, on a second swipe, hands off to the presenter for the web
 * description. A tap on any page opens the photo browser through the presenter with the whole list
 * and the tapped index. Calling notifyDataSetChanged arms a counter so that getItemPosition forces
 * every existing page to be rebuilt.
 */
package com.dortanor.meitao.microshop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.view.ViewUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.microshop.productdetail.DetailPresenter;
import com.dortanor.meitao.microshop.productdetail.PhotoBrowserActivity;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProductBannerPicAdapter extends PagerAdapter {

    private ArrayList<String> images;
    /**
     * Number of upcoming getItemPosition calls that must still report POSITION_NONE; set by
     * notifyDataSetChanged and counted down to zero.
     */
    private int mChildCount = 0;
    private DetailPresenter presenter;

    public ProductBannerPicAdapter(ArrayList<String> images, DetailPresenter mPresenter) {
        this.images = images;
        this.presenter = mPresenter;
    }


    @Override
    public void notifyDataSetChanged() {
        // ViewPager asks getItemPosition once per live page during the refresh, so arming the
        // counter with the item count makes each current page be destroyed and re-instantiated
        // with the new image list.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: with 3 images, the next three calls return POSITION_NONE (counter 3, 2, 1 to
        // 0); later calls fall back to the default.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, which instantiateItem returns, so identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null)
            container.removeView((View) object);
    }

    @Override
    public View instantiateItem(final ViewGroup container, final int position) {
        // Each page is inflated fresh; no page views are recycled.
        View view = View.inflate(container.getContext(), R.layout.view_pic_show, null);
        container.addView(view, 0);

        final Context context = container.getContext();
        final View tipView = view.findViewById(R.id.tv_tip_next);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        int[] screenSize = ActivityUtils.getScreenSize(context);
        // Width is used for both sides so every image is a square as wide as the screen, e.g. 1080
        // by 1080 on a 1080-pixel-wide display.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenSize[0], screenSize[0]);
        iv_pic.setLayoutParams(lp);
        CuliuImageLoader.getInstance().display(
                iv_pic,
                images.get(position),
                screenSize[0],
                screenSize[0],
                CuliuImageLoader.getInstance().getOptionsBuilder(-1).build(),
                new SimpleImageLoadingListener() {
                    // Each page's listener has its own list, so the fade-in plays the first time a
                    // URI completes within that listener.
                    final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (loadedImage != null) {
                            ImageView imageView = (ImageView) view;
                            boolean firstDisplay = !displayedImages.contains(imageUri);
                            if (firstDisplay) {
                                FadeInBitmapDisplayer.animate(imageView, 1000);
                                displayedImages.add(imageUri);
                            }
                        }
                    }
                }
        );

        iv_pic.setOnTouchListener(new View.OnTouchListener() {
            private float start;
            private float end;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Remembers where the finger went down so the lift position can measure a
                        // horizontal swipe.
                        Log.i("TTT", "ACTION_DOWN");
                        start = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // CANCEL shares the UP handling, so a gesture stolen by the pager still counts
                    // as a finished swipe.
                    case MotionEvent.ACTION_UP:
                        Log.i("TTT", "ACTION_CANCEL");
                        end = event.getX();
                        if (position == images.size() - 1) {
                            // Leftward travel beyond 30 pixels is a swipe past the last image,
                            // e.g. down at 500, up at 420 gives 80.
                            if (start - end > 30) {
                                // The first qualifying swipe reveals the tip; the next one, while
                                // the tip is shown, hides it again.
                                if (tipView.isShown()) {
                                    ViewUtils.setGone(tipView, true);//打开查看详情页面
                                    presenter.showWebDesc();
                                } else {
                                    ViewUtils.setGone(tipView, false);
                                }
                            }
                        } else {
                            // On any page but the last the tip is always hidden on finger lift.
                            ViewUtils.setGone(tipView, true);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the pager can still page and the
                // click listener can still fire.
                return false;
            }
        });

        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("images", images);
                bundle.putInt("index", position);
                // The browser gets the full list plus the tapped index so it can open at the same
                // image; request code 0.
                presenter.startActivityForResult(PhotoBrowserActivity.class, bundle, 0);
            }
        });
        return view;
    }


}
