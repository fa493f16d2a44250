/*
 * Runs the order review screen. It reads the order passed in by the launching intent and hands
 * that order's product list to an adapter shown by the view. It lets a product row attach a photo
 * from the gallery or the camera, then builds and sends the review request. The list held in
 * mProductModelList is the same object given to the adapter, and commitOrderComment reads each
 * product's rating, review and uploaded image URLs from it. onUpload has to run before
 * onActivityResult, because it records which view and slots the returned image belongs to.
 * onUploadSuccess stores the uploaded URL in that product, and onCommitOrderCommentCompleted
 * handles the server reply.
 */
package com.dortanor.meitao.microshop.ordercomment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.file.FileUtils;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.presenter.BasicPresenter;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.UploadImageView;
import com.dortanor.meitao.microshop.model.OrderModel;
import com.dortanor.meitao.microshop.model.ProductModel;
import com.dortanor.meitao.microshop.productdetail.ProductDetailActivity;
import com.dortanor.meitao.view.TipsDialog;
import com.dortanor.meitao.view.UploadImageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommentPresenter extends BasicPresenter<IOrderCommentUI> {

    /**
     * Both request codes are started through getActivity(), so their results reach the activity,
     * which has to pass them on to onActivityResult here.
     */
    private static final int REQUEST_CAPTURE = 0x1001;
    private static final int REQUEST_PICK = 0x2001;
    private OrderCommentModel mModel;
    private IOrderCommentUI mView;
    /**
     * The same list instance is shared with OrderCommentAdapter, so reviews, ratings and image
     * URLs set on these products are what gets submitted.
     */
    private ArrayList<ProductModel> mProductModelList = null;
    /**
     * These hold the pending upload target chosen in onUpload. The -1 defaults mean nothing has
     * been chosen yet, and each new onUpload call overwrites the previous target, so only one pick
     * or capture can be in flight.
     */
    private UploadImageView mUploadImageView = null;
    private int mPosition = -1;
    private int mUploadImageViewPosition = -1;
    /**
     * The camera writes its photo to this URI, so it is kept here to be used once REQUEST_CAPTURE
     * comes back.
     */
    private Uri mCaptureUri = null;
    private OrderCommentAdapter adapter;
    private UploadImageDialog dialog;
    private OrderModel mOrderModel;

    public OrderCommentPresenter() {
        super(false);
    }

    public void init(IOrderCommentUI view, Intent intent) {
        this.mView = view;
        mModel = new OrderCommentModel(this);

        // On invalid input this shows a toast and finishes the activity, so nothing after init may
        // assume the adapter or list exists.
        checkDataValid(intent);
    }

    /**
     * A missing extra is rejected before the try block. A value of the wrong type fails the cast
     * and lands in the catch. A null or empty product list also ends the screen.
     */
    private void checkDataValid(Intent intent) {
        if (intent == null || intent.getSerializableExtra("order") == null) {
            ToastUtils.showShort(getActivity(), R.string.order_comment_info_invalid);
            getActivity().finish();
            return;
        }
        try {
            mOrderModel = (OrderModel) intent.getSerializableExtra("order");
            //判断是否有商品列表数据
            if(mOrderModel.getProduct_list()==null||mOrderModel.getProduct_list().size()==0){
                ToastUtils.showShort(getActivity(), R.string.order_comment_order_list_empty);
                getActivity().finish();
                return;
            }
            mProductModelList = mOrderModel.getProduct_list();
            adapter = new OrderCommentAdapter(getActivity(), this, mProductModelList);
            mView.setAdapter(adapter);
        } catch (Exception e) {
            ToastUtils.showShort(getActivity(), R.string.order_comment_info_invalid);
            getActivity().finish();
        }
    }

    /**
     * External storage is required because a camera photo is saved under the external storage
     * root. When storage is missing, the previous upload target is left unchanged.
     */
    public void onUpload(UploadImageView uploadImageView, int position, int uploadImageViewPositoin) {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtils.showShort(getActivity(), R.string.order_comment_sdcard_not_exists);
        } else {
            mUploadImageView = uploadImageView;
            mPosition = position;
            mUploadImageViewPosition = uploadImageViewPositoin;
            showUploadDialog();
        }
    }

    private void showUploadDialog() {
        // The dialog is created once and reused, and its listener is set again on every call.
        if (dialog == null) {
            dialog = new UploadImageDialog(getActivity());
        }
        dialog.setOnButtonClick(new UploadImageDialog.OnButtonClick() {

            @Override
            public void onPhotoButtonClick() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                );
                // The gallery returns the chosen image as a content URI in the result intent's
                // data, which onActivityResult reads.
                getActivity().startActivityForResult(intent, REQUEST_PICK);
            }

            @Override
            public void onCancelButtonClick() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCameraButtonClick() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    // A fresh URI is made on every capture, so a new photo never overwrites an
                    // earlier one still shown in another slot.
                    mCaptureUri = getTempFile(APP.getInstance().getContext());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            mCaptureUri);
                    getActivity().startActivityForResult(intent, REQUEST_CAPTURE);
                    DebugLog.e("capture image exception mCaptureUri - " + mCaptureUri);
                } catch (Exception e) {
                    DebugLog.e("capture image exception - " + e.getMessage());
                }
            }
        });
        dialog.show();
    }

    /**
     * Only the URI is built here; the file itself is not created. For example, a nextLong() of -42
     * gives the name "image-42.tmp" inside a folder named after the package.
     */
    private Uri getTempFile(Context context) {
        File path = new File(Environment.getExternalStorageDirectory(), context
                .getPackageName());
        if (!path.exists()) {
            path.mkdir();
        }
        File file = new File(path, "image" + new Random().nextLong()
                + ".tmp");
        return Uri.fromFile(file);
    }

    /**
     * Any result other than RESULT_OK shows the cancel toast, whatever its request code. An OK
     * result with an unknown code is ignored. An exception while starting the upload is reported
     * as a failed upload.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == REQUEST_CAPTURE) {
                    if (mCaptureUri != null) {
                        mModel.upload(CuliuApplication.getContext(), mUploadImageView, mPosition, mUploadImageViewPosition, mCaptureUri);
                    } else {
                        ToastUtils.showShort(getActivity(), R.string.order_comment_upload_failed);
                    }
                } else if (requestCode == REQUEST_PICK) {
                    if (data != null && data.getData() != null) {
                        mModel.upload(CuliuApplication.getContext(), mUploadImageView, mPosition, mUploadImageViewPosition, data.getData());
                    } else {
                        ToastUtils.showShort(getActivity(), R.string.order_comment_upload_failed);
                    }
                }
            } catch (Exception e) {
                ToastUtils.showShort(getActivity(), R.string.order_comment_upload_failed);
            }
        } else {
            ToastUtils.showShort(getActivity(), R.string.order_comment_upload_cancel);
        }
    }

    /**
     * Here position picks the product and uploadImageViewPositoin picks the image slot within it.
     * With two products, position 2 fails the size check and shows a toast. The slot index is only
     * checked for being negative before being passed to the product.
     */
    public void onUploadSuccess(UploadImageView uploadImageView, int position, int uploadImageViewPositoin, Uri uri, String url) {
        if (uploadImageView == null || uri == null || url == null || mProductModelList == null) {
            ToastUtils.showShort(getActivity(), R.string.order_comment_upload_failed);
        } else {
            if (mProductModelList.size() <= position || position < 0 || mProductModelList.get(position) == null || uploadImageViewPositoin < 0) {
                ToastUtils.showShort(getActivity(), R.string.order_comment_upload_failed);
                return;
            }
            // The remote URL is what gets submitted with the review, while the local URI is kept
            // for the full-size preview.
            mProductModelList.get(position).addUploadImageUrl(uploadImageViewPositoin, url);
            mProductModelList.get(position).addBigImageUri(uploadImageViewPositoin, uri);
            uploadImageView.setImageURI(uri);
            uploadImageView.setBigImageUri(uri);
        }
    }

    /**
     * The URI stored by onUploadSuccess is passed as intent data, which ShowImageActivity needs or
     * it finishes at once.
     */
    public void onDisplayBigImage(UploadImageView uploadImageView) {
        Intent intent = new Intent(getActivity(), ShowImageActivity.class);
        intent.setData(uploadImageView.getBigImageUri());
        getActivity().startActivity(intent);
    }

    /**
     * Checks run in order: shop ratings first, then the order number and product list, then each
     * product. The first failure shows its toast and returns, so nothing is sent.
     */
    public void commitOrderComment() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        int serviceRating = mView.getServiceRating();
        int sendRating = mView.getSendRating();
        int descRating = mView.getDescRating();

        //判断店铺评分
        if (descRating < 1 || serviceRating < 1 || sendRating < 1) {
            ToastUtils.showShort(getActivity(), R.string.order_comment_shop_rating_invalid);
            return;
        }

        if (mOrderModel ==null||TextUtils.isEmpty(mOrderModel.getOrder_sn()) || mProductModelList == null || mProductModelList.size() == 0) {
            ToastUtils.showShort(getActivity(), R.string.order_comment_cannot_submit);
            return;
        }

        // The request carries the method name, client details, the auth token and the order
        // number, along with the nested shop rating map and product list.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("method", "order_comment");
        map.put("client_type", "Android");
        map.put("client_version", DeviceUtils.getVersionName(CuliuApplication.getContext()));
        map.put("imei", DeviceUtils.getImei(CuliuApplication.getContext()));
        map.put("package_name", CuliuUtils.getPackageName());
        map.put("token", AccountUtils.getAuthToken(CuliuApplication.getContext()));
        map.put("order_sn", mOrderModel.getOrder_sn());

        //店铺评分
        HashMap<String,String> shopRatingMap = new HashMap<String, String>();
        // Ratings are sent as decimal strings, for example a rating of 4 becomes "4".
        shopRatingMap.put("description", String.valueOf(descRating));
        shopRatingMap.put("service", String.valueOf(serviceRating));
        shopRatingMap.put("shipping", String.valueOf(sendRating));
        map.put("shop_rating",shopRatingMap);
        //商品列表
        ArrayList<HashMap<String,Object>> productList = new ArrayList<HashMap<String,Object>>();
        //商品评论列表
        for (ProductModel pm : mProductModelList) {
            //判断商品是否为空
            if (pm == null) {
                ToastUtils.showShort(getActivity(), R.string.order_comment_cannot_submit);
                return;
            }
            HashMap<String,Object> product = new HashMap<String,Object>();
            // 判断商品评分
            if (pm.getRating() < 1) {
                ToastUtils.showShort(getActivity(), R.string.order_comment_product_rating_invalid);
                return;
            }
            //判断评论内容
            if (pm.getReview() == null || pm.getReview().trim().length() == 0) {
                ToastUtils.showShort(getActivity(), R.string.order_comment_review_empty);
                return;
            }
            // Length is measured after trimming, and 5 to 150 characters are accepted. For
            // example, "  good  " trims to 4 characters and is rejected.
            int reviewLength = pm.getReview().trim().length();
            if (reviewLength > 150 || reviewLength < 5) {
                ToastUtils.showShort(getActivity(), R.string.order_comment_review_invalid);
                return;
            }

            product.put("product_id", pm.getProduct_id());
            product.put("version",pm.getVersion());
            product.put("sku_id",pm.getSku_id());
            product.put("sku_values",pm.getSku_values());
            product.put("rating", String.valueOf(pm.getRating()));
            product.put("review", pm.getReview().trim());

            //评论时上传的图片List
            ArrayList<String> imageUrlList = new ArrayList<String>();
            //评论时上传的图片
            if (pm.getUploadImageurlList() != null) {
                for (String imageUrl : pm.getUploadImageurlList()) {
                    if (imageUrl != null) {
                        imageUrlList.add(imageUrl);
                    }
                }
            }
            product.put("img_url_list",imageUrlList);
            productList.add(product);
        }
        map.put("product_list",productList);
        // The progress dialog opened here is closed in onCommitOrderCommentCompleted.
        mModel.commitOrderComment(map);
        showProgressDialog();
    }

    /**
     * A position out of range, or a missing activity, does nothing.
     */
    public void openProductDetail(int position) {
        if (mProductModelList != null && position >= 0 && position < mProductModelList.size() && getActivity() != null) {
            ProductModel pm = mProductModelList.get(position);
            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            intent.putExtra("product_id", pm.getProduct_id());
            intent.putExtra("version",pm.getVersion());
            intent.putExtra("shop_id", pm.getShop_id());
            getActivity().startActivity(intent);
        }
    }

    /**
     * Success needs a non-null JSON reply whose "status" is 0 while the activity still exists. A
     * missing or non-integer status throws JSONException and counts as failure. On success the
     * screen returns RESULT_OK to its caller.
     */
    public void onCommitOrderCommentCompleted(String response) {
        dismissProgressDialog();
        boolean isSuccess = false;
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt("status");
                if (status == 0 && getActivity() != null) {
                    isSuccess = true;
                }
            } catch (JSONException e) {
                DebugLog.i(e.getMessage());
                isSuccess = false;
            }
        }
        if (isSuccess) {
            ToastUtils.showShort(getActivity(), R.string.order_comment_submit_tipsdialog_message);
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        } else {
            ToastUtils.showShort(getActivity(), R.string.order_comment_submit_fail);
        }
    }

    /**
     * Builds a dialog that cannot be cancelled and has only a confirm button. Pressing it finishes
     * the screen with RESULT_OK, the same outcome as a successful submit.
     */
    private void showCommitSuccessDialog() {
        TipsDialog tipsDialog = new TipsDialog(getActivity());
        tipsDialog.setTitle(CuliuApplication.getContext().getString(R.string.order_comment_submit_tipsdialog_title));
        tipsDialog.setMessage(CuliuApplication.getContext().getString(R.string.order_comment_submit_tipsdialog_message));
        tipsDialog.hideCancelBtn();
        tipsDialog.setCancelableOnTouch(false);
        tipsDialog.setCancelable(false);
        String buttonText = CuliuApplication.getContext().getString(R.string.order_comment_submit_tipsdialog_commit);
        tipsDialog.setOnCommitBtnListener(buttonText, new TipsDialog.MyOnClickListener() {
            @Override
            public void setOnClickListener(View v) {
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        });
        tipsDialog.show();
    }

}
