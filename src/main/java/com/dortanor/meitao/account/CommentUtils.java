package com.dortanor.meitao.account;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.Toast;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.utils.CuliuImageLoader;

/**
 * 账户相关的小工具：提示、头像尺寸、图片转Base64
 */
public final class CommentUtils {

	private CommentUtils() {
	}

	public static void showLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 按屏幕宽度/sealedValue算出图片显示的宽高 {width, height}
	 */
	public static float[] getBitmapConfiguration(Context context, Bitmap bmp,
			ImageView imageView, float sealedValue) {
		return CuliuImageLoader.getBitmapConfiguration(bmp, imageView, sealedValue);
	}

	/**
	 * 读出uri指向的图片，返回其Base64文本，读不出时返回null
	 */
	public static String getImageBase64String(Uri uri) {
		try {
			InputStream in = CuliuApplication.getContext().getContentResolver().openInputStream(uri);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			DebugLog.e(e.getMessage());
			return null;
		}
	}
}
