/*
 * Static queries on storage: the free space of the data partition and whether external storage is
 * mounted.
 */
package com.dortanor.core.utils.file;

import android.os.Environment;
import android.os.StatFs;

public class FileUtils {

    /** Free bytes on the internal data partition. */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available blocks times block size gives bytes. The long getters keep large partitions
        // from overflowing an int.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
