package com.aldero.traffic;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class ExternalStorageInfo {
    /**
     * Returns 0 when external storage is not mounted. The long cast before multiplying keeps large
     * cards from overflowing int.
     */
    public static long getExternalAvailableBytes() {
        long l = 0;
        if (FileDownloader.isExternalStorageMounted()) {
            File localFile = Environment.getExternalStorageDirectory();
            StatFs localStatFs = new StatFs(localFile.getPath());
            l = (long) localStatFs.getBlockSize() * localStatFs.getAvailableBlocks();
        }
        return l;
    }
}
