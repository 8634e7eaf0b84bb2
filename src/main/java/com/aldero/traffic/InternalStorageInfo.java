package com.aldero.traffic;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class InternalStorageInfo
{
  /**
   * Holds the last computed value and is overwritten on every call.
   */
  static long internalAvailableBytes = 0L;

  public static long getInternalAvailableBytes()
  {
    File dataDir = Environment.getDataDirectory();
    StatFs statFs = new StatFs(dataDir.getPath());
    long blockSize = statFs.getBlockSize();
    // blockSize is a long, so the product is computed in long, e.g. 4096 * 1,000,000 blocks does not
    // overflow int.
    internalAvailableBytes = blockSize * statFs.getAvailableBlocks();
    return internalAvailableBytes;
  }
}
