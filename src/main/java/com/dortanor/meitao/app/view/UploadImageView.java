/*
 * A framed image slot for picking and showing an upload. It holds a full-size ImageView with the
 * default placeholder as its background, and a small delete button pinned to the top-right corner.
 * The slot has two modes, kept in mIsUploadable. While it is empty, a tap on the image asks the
 * listener to upload. Once an image is set through setImageURI, setImageBitmap or
 * setDeleteImageVisibility(VISIBLE), the delete button shows and a tap asks the listener to
 * display the big image. Pressing delete calls reset and then notifies the listener, which returns
 * the slot to upload mode.
 */
package com.dortanor.meitao.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.PixelUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 标题：包含标准图片的上传视图
 */
public class UploadImageView extends FrameLayout {
    private ImageView mImageView;
    private ImageView mDeleteImageView;
    /**
     * Natural pixel size of the delete button drawable, read in init. It sets both the button's
     * own size and the image's inset.
     */
    private int mDeleteImageWidth = 0;
    private int mDeleteImageHeight = 0;
    /**
     * True while tapping the image should trigger onUpload; false once an image is shown, when a
     * tap triggers onDisplayBigImage instead.
     */
    private boolean mIsUploadable = true;
    private OnUploadEventListener mListener = null;
    /**
     * Only stored for callers through the getter and setter; reset clears it to null.
     */
    private Uri mBigImageUri;

    public UploadImageView(Context context) {
        super(context);
        init(context, null);
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setBigImageUri(Uri uri) {
        mBigImageUri = uri;
    }

    public Uri getBigImageUri() {
        return mBigImageUri;
    }

    private void init(Context context, AttributeSet attrs) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so outWidth and outHeight are filled without allocating the
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.upload_image_delete_btn,
                options);

        mDeleteImageWidth = options.outWidth;
        mDeleteImageHeight = options.outHeight;

        mImageView = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The image is inset from the top and right by a quarter of the button width, so the
        // button overhangs the image corner; a 48 px button gives a 12 px margin.
        int margin = (int) (mDeleteImageWidth / 4f);
        imageParams.rightMargin = margin;
        imageParams.topMargin = margin;
        mImageView.setLayoutParams(imageParams);
        mImageView.setClickable(true);
        int padding = PixelUtil.dip2px(2);
        mImageView.setPadding(padding, padding, padding, padding);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The placeholder is set as background rather than as image, so it stays visible after
        // reset clears the bitmap.
        mImageView.setBackgroundResource(R.drawable.upload_default_image);
        mImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, taps on the image do nothing.
                if (mListener != null) {
                    if (mIsUploadable) {
                        mListener.onUpload(UploadImageView.this);
                    } else {
                        mListener.onDisplayBigImage(UploadImageView.this);
                    }
                }
            }
        });
        addView(mImageView);

        mDeleteImageView = new ImageView(context);
        LayoutParams deleteParams = new LayoutParams(mDeleteImageWidth,
        		mDeleteImageHeight);
        deleteParams.gravity = Gravity.RIGHT | Gravity.TOP;
        mDeleteImageView.setLayoutParams(deleteParams);
        mDeleteImageView.setClickable(true);
        mDeleteImageView.setImageResource(R.drawable.upload_image_delete_btn);
        // Hidden until an image is set, which matches the initial upload mode.
        mDeleteImageView.setVisibility(View.GONE);
        mDeleteImageView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Reset runs before onDelete, so the listener already sees an empty slot and a
                // null getBigImageUri.
                reset();
                if (mListener != null) {
                    mListener.onDelete(UploadImageView.this);
                }
            }
        });
        addView(mDeleteImageView);
        
        this.mIsUploadable = true;
    }

    /**
     * 功能：设置图片的uri
     */
    public void setImageURI(Uri uri) {
        // A null uri clears the slot like the delete button does, but without calling onDelete.
        if (uri == null) {
            reset();
        } else {
            // Universal Image Loader fetches the image asynchronously, while the mode below
            // switches at once, before the image arrives.
            ImageLoader.getInstance().displayImage(uri.toString(), mImageView);
            mDeleteImageView.setVisibility(View.VISIBLE);
            mIsUploadable = false;
        }
    }

    /**
     * 功能：设置图片的bitmap
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            reset();
        } else {
            mImageView.setImageBitmap(bitmap);
            mDeleteImageView.setVisibility(View.VISIBLE);
            mIsUploadable = false;
        }
    }

    /**
     * 功能：获取带有图片的视图
     */
    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * 功能：设置删除按钮的显示或隐藏状态
     */
    public void setDeleteImageVisibility(int visibility) {
        // The delete button's visibility drives the mode: VISIBLE means display mode, GONE or
        // INVISIBLE means upload mode, and any other value is ignored.
        if (visibility == View.GONE) {
            mDeleteImageView.setVisibility(View.GONE);
            mIsUploadable = true;
        } else if (visibility == View.VISIBLE) {
            mDeleteImageView.setVisibility(View.VISIBLE);
            mIsUploadable = false;
        } else if (visibility == View.INVISIBLE) {
            mDeleteImageView.setVisibility(View.INVISIBLE);
            mIsUploadable = true;
        }
    }

    public ImageView getDeleteImageView() {
        return mDeleteImageView;
    }
    
    /**
     * 功能：重置
     */
    public void reset() {
        // Only the foreground bitmap is cleared; the placeholder background remains.
        mImageView.setImageBitmap(null);
        mDeleteImageView.setVisibility(View.GONE);
        mIsUploadable = true;
        mBigImageUri = null;
    }
    
    /**
     * 功能：设置大小
     */
    public void setSize(int width, int height) {
        // This takes effect only once layout params exist, for example after the view has been
        // added to a parent; otherwise the call does nothing.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * 功能：设置上传事件监听器
     */
    public void setOnUploadEventListener(OnUploadEventListener listener) {
        mListener = listener;
    }

    /**
     * 标题：上传事件监听器
     */
    public interface OnUploadEventListener {
        /**
         * onUpload fires on an image tap in upload mode, onDelete after the delete button has
         * reset the slot, and onDisplayBigImage on an image tap once an image is shown.
         */
        public void onUpload(UploadImageView v);

        public void onDelete(UploadImageView v);
        
        public void onDisplayBigImage(UploadImageView v);
    }

}
