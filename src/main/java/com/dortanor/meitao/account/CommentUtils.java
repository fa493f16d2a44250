/*
 * Static helpers for the account and comment screens: a long toast, image sizing handed to
 * CuliuImageLoader, and reading a picked image into Base64 text through the application's
 * ContentResolver.
 */
package com.dortanor.meitao.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.Toast;

import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.utils.CuliuImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 账号和评论相关页面共用的小工具
 */
public final class CommentUtils {

    private CommentUtils() {
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 按屏幕宽度/sealedValue计算图片显示的宽高 {width, height}，bitmap可以为null
     */
    public static float[] getBitmapConfiguration(Context context, Bitmap bitmap, ImageView imageView,
            float sealedValue) {
        // Sizing is computed entirely by CuliuImageLoader from the bitmap, the view and
        // sealedValue.
        return CuliuImageLoader.getBitmapConfiguration(bitmap, imageView, sealedValue);
    }

    /**
     * 读取uri指向的图片文件，返回其内容的Base64文本；读不到时返回空串
     */
    public static String getImageBase64String(Uri uri) {
        InputStream in = null;
        try {
            in = CuliuApplication.getContext().getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole file is copied into memory in 8 KB chunks before encoding; NO_WRAP yields
            // a single line with no line breaks.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                // The stream is closed on every path, and a failure while closing is ignored.
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
