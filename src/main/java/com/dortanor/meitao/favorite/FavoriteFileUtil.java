/*
 * Returns a named cache subdirectory, choosing external or internal cache storage and creating the
 * directory when it is missing.
 */
package com.dortanor.meitao.favorite;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Cache directories of the old favourites files.
 */
public class FavoriteFileUtil {

	/**
	 * The sub directory of the app's cache directory, on external storage when preferred and
	 * mounted, else in internal storage. The directory is created when missing.
	 */
	public static File getCacheDirectory(Context context, boolean preferExternal, String subDir) {
		File cacheDir = null;
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		// getExternalCacheDir can return null even when storage reports mounted, so this falls
		// back to internal cache as well.
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		File dir = new File(cacheDir, subDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
