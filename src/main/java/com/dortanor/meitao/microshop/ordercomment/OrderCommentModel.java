/*
 * Sends the review screen's network requests and reports results to the presenter. upload reads an
 * image from a content URI, scales it to about the screen width, encodes it as JPEG and base64,
 * and posts it with device and account fields; commitOrderComment posts the caller's params as
 * JSON. Both go to the same host URL, tell SwitchHostManager of each success or failure, and pass
 * a null result to the presenter on failure.
 */
package com.dortanor.meitao.microshop.ordercomment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.encrypt.Base64Utils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.http.Http;
import com.dortanor.meitao.app.http.SwitchHostManager;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.UploadImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class OrderCommentModel {
	private OrderCommentPresenter mPresenter = null;
	
	public OrderCommentModel(OrderCommentPresenter presenter) {
		super();
		mPresenter = presenter;
	}

	public void upload(final Context context,
						final UploadImageView view, 
						final int position,
						final int urlPosition,
						final Uri uri) {
		
		// The body is "data=" followed by the URL-encoded JSON params, and the image data inside may
		// be null when the image could not be read.
		String postData = "data=" + Uri.encode(this.getUploadRequestParams(this.getImageBase64String(context, uri)));
		
		final String requestURL = URL.URL_MICROSHOP_HOST;

		Http.getInstance().post(requestURL,
								postData,
								UploadResponse.class,
								new Response.Listener<UploadResponse>() {
									@Override
									public void onResponse(final UploadResponse response) {
										SwitchHostManager.getInstance().onRequestSuccess(response, requestURL);
										// A reply without data is reported with a null url, like a failed request.
										if(mPresenter != null) {
											mPresenter.onUploadSuccess(view, position, urlPosition, uri,
													(response != null && response.getData() != null) ? response.getData().getImg_url() : null);
										}
									}
								},
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(final NetWorkError error) {
										SwitchHostManager.getInstance().onRequestFailure(error, requestURL);
										if(mPresenter != null) {
											// Failures use the same callback as success, told
											// apart only by the null url.
											mPresenter.onUploadSuccess(view, position, urlPosition, uri, null);
										}
									}
								});
	}
	
	/**
	 * Builds the upload body: client and device fields, the account token, method img_upload and
	 * the base64 image in img_data.
	 */
	private String getUploadRequestParams(String base64String) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_type", "android");
		params.put("client_version", DeviceUtils.getVersionName(CuliuApplication.getContext()));
		params.put("imei", DeviceUtils.getImei(CuliuApplication.getContext()));
		params.put("package_name", CuliuUtils.getPackageName());
		params.put("token", AccountUtils.getAuthToken(CuliuApplication.getContext()));
		params.put("method", "img_upload");
		params.put("img_data", base64String);

		return JSON.toJSONString(params);
	}
	
	/**
	 * 按尺寸读取大图
	 */
	public static Bitmap loadBitmapBySize(Context context, Uri uri, int size) {
		Bitmap bm = null;
		if(uri != null && size > 0) {
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// The first pass reads only the size, without allocating pixels, so the sample
				// factor is known before the real decode.
				opt.inJustDecodeBounds = true;
				
				// 获取大图高度、宽度
				BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, opt);
				int picHeight = opt.outHeight;
				int txetWidth = opt.outWidth;
				
				opt.inSampleSize = 1;
				// The longer side sets the factor by integer division: 4000 x 3000 with size 1080
				// gives 4000 / 1080 = 3, while an image whose longer side is at most size is
				// decoded at full scale.
				int max = (txetWidth < picHeight) ? picHeight : txetWidth;
				if(max > size) {
					opt.inSampleSize = max / size;
				}
				
				// The stream is opened again below because the first decode has already read the
				// first one.
				opt.inJustDecodeBounds = false;
				// 生成图片小图
				bm = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, opt);
			} catch (FileNotFoundException e) {
				// An unopenable URI is only logged and null is returned, as for a null URI or a
				// size of zero or less.
				DebugLog.i(e.getMessage());
			}
		}
		
		return bm;
	}
	
	public String getImageBase64String(Context context, Uri uri) {
		String base64String = null;

		try {
			// If no bitmap loads, bm is null and compress throws; the catch turns that and any
			// other failure into a null result.
			Bitmap bm = loadBitmapBySize(context, uri, CuliuUtils.getScreenWidth());
			
			// 创建输出流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 按指定的格式和品质将位图的压缩数据写入到流中
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			
			// 从内存中拿到缓存的数据
			byte[] buffer = baos.toByteArray();
			// 关闭流
			baos.close();
			// base64 字符串
			base64String = Base64Utils.encode(buffer);
		} catch (Exception e) {}
		
		return base64String;
	}
	
	public void commitOrderComment(HashMap<String, Object> params) {
		
		// Unlike upload, the params are sent as a plain JSON body, without a data= prefix or URL
		// encoding.
		String postData = JSON.toJSONString(params);
		
		final String requestURL = URL.URL_MICROSHOP_HOST;
		
		Http.getInstance().post(requestURL,
								postData,
								new Response.Listener<String>() {
									@Override
									public void onResponse(final String response) {
										SwitchHostManager.getInstance().onRequestSuccess(response, requestURL);
										if(mPresenter != null) {
											mPresenter.onCommitOrderCommentCompleted(response);
										}
									}
								},
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(final NetWorkError error) {
										SwitchHostManager.getInstance().onRequestFailure(error, requestURL);
										if(mPresenter != null) {
											// A null response tells the presenter the commit
											// failed.
											mPresenter.onCommitOrderCommentCompleted(null);
										}
									}
								});
	}
}
