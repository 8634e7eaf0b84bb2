/*
 * Returns the free bytes on external storage, or 0 when FileDownloader reports it is not mounted.
 */
package com.aldero.traffic;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class ExternalStorageInfo {
    public static long getExternalAvailableBytes() {
        long availableBytes = 0;
        if (FileDownloader.isExternalStorageMounted()) {
            File storageDir = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(storageDir.getPath());
            // Casting to long before multiplying prevents int overflow: 4096 times 1,000,000
            // blocks is 4.096e9, above Integer.MAX_VALUE.
            availableBytes = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        }
        return availableBytes;
    }
}
