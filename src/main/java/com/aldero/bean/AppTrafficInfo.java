package com.aldero.bean;

import android.graphics.drawable.Drawable;

/**
 * One app's traffic row for the statistics and firewall lists: FlowRateDao fills it from
 * t_apps_flowrate, the adapters show it and the comparators sort it. Two rows are the same app
 * when their package names match.
 */
public final class AppTrafficInfo
{
  /** package name */
  public String name = null;

  /** app label */
  public String displayName = null;

  /**
   * uid is not part of equality; two rows with different uids but one package name are equal.
   */
  public int uid;

  public Drawable icon = null;

  /** mobile bytes of the month */
  public long monthBytes;

  /** mobile bytes of today */
  public long todayBytes;

  /** mobile bytes of the last burst minute */
  public long burstBytes;

  /** total bytes (firewall list) */
  public long totalBytes;

  /** firewall: the two network toggles, set when the app is blocked on that network */
  public boolean mobileBlocked;

  public boolean wifiBlocked;

  @Override
  public final boolean equals(Object o)
  {
    // A row whose name is null equals nothing, not even itself, so list lookups never find it.
    return o instanceof AppTrafficInfo && name != null && name.equals(((AppTrafficInfo) o).name);
  }

  @Override
  public final int hashCode()
  {
    // This stays consistent with equals: rows with equal names give equal hashes.
    return name == null ? 0 : name.hashCode();
  }
}
