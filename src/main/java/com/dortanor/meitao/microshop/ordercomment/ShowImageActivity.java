/*
 * Shows one image full screen. The image is loaded from the launching intent's data URI through
 * Universal Image Loader, and the activity finishes at once when no URI is given. Lifting or
 * cancelling a touch anywhere closes the viewer.
 */
package com.dortanor.meitao.microshop.ordercomment;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dortanor.meitao.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowImageActivity extends Activity {

    private ImageView mImageView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        mImageView = (ImageView) findViewById(R.id.showImageView);
        if (getIntent() != null && getIntent().getData() != null) {
            ImageLoader.getInstance().displayImage(getIntent().getDataString(), mImageView);
        } else {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Closing on ACTION_UP or ACTION_CANCEL, not on ACTION_DOWN, means a single tap anywhere
        // dismisses the image.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finish();
                break;
        }
        return super.onTouchEvent(event);
    }

}
