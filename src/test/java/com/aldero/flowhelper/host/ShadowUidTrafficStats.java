package com.aldero.flowhelper.host;

import android.net.TrafficStats;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * Robolectric's ShadowTrafficStats with per-uid byte counters, which it lacks: TrafficStats.getUidRxBytes and
 * getUidTxBytes answer what setUidBytes gave, else UNSUPPORTED as Robolectric does. The mobile and total counters
 * stay Robolectric's (ShadowTrafficStats.setMobileRxBytes, ...). Used by the runner; a test takes it with
 * {@code @Config(shadows = ShadowUidTrafficStats.class)}.
 */
@Implements(TrafficStats.class)
public class ShadowUidTrafficStats extends ShadowTrafficStats {
  /**
   * This map is static because the shadowed methods are static. It is shared by every test in the
   * JVM and emptied by reset between tests.
   */
  private static final Map<Integer, long[]> uidBytes = new HashMap<>();

  public static void setUidBytes(int uid, long rx, long tx) {
    // A later call for the same uid replaces both counters; index 0 is rx, 1 is tx.
    uidBytes.put(uid, new long[] {rx, tx});
  }

  @Implementation
  protected static long getUidRxBytes(int uid) {
    long[] bytes = uidBytes.get(uid);
    return bytes == null ? TrafficStats.UNSUPPORTED : bytes[0];
  }

  @Implementation
  protected static long getUidTxBytes(int uid) {
    long[] bytes = uidBytes.get(uid);
    return bytes == null ? TrafficStats.UNSUPPORTED : bytes[1];
  }

  @Resetter
  public static void reset() {
    uidBytes.clear();
    // The parent's defaults are restored too, so the mobile and total counters reset with the uid
    // ones.
    ShadowTrafficStats.restoreDefaults();
  }
}
