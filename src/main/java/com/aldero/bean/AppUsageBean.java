/*
 * Serializable holder for one app's mobile traffic readings. It keeps a total, Tx and Rx value for
 * each of three periods (month, day and minute), plus a spitefulMobileTotal value. Every setter
 * stores its value as given, and no total is ever computed from the matching Tx and Rx values, so
 * a caller that wants them to agree must set all three.
 */
package com.aldero.bean;

import java.io.Serializable;

public final class AppUsageBean implements Serializable
{
  /**
   * 应用名称
   */
  private String appName = null;

  /**
   * Every reading is a plain long that starts at 0, so a reading that was never set looks the same
   * as a reading of zero.
   */
  private long monthMobileTotal;

  private long monthMobileTx;

  private long monthMobileRx;

  private long dayMobileTotal;

  private long dayMobileTx;

  private long dayMobileRx;

  private long minuteMobileTotal;

  private long minuteMobileTx;

  private long minuteMobileRx;

  /**
   * Set and read only through its own accessors, and it is printed by toString.
   */
  private long spitefulMobileTotal;

  /**
   * Has no setter.
   */
  private String appLabel;

  public final long getMonthMobileTotal()
  {
    return monthMobileTotal;
  }

  public final void setMonthMobileTotal(long monthMobileTotal)
  {
    this.monthMobileTotal = monthMobileTotal;
  }

  /**
   * No check is made; a null name prints as "null" in toString.
   */
  public final void setAppName(String appName)
  {
    this.appName = appName;
  }

  public final long getDayMobileTx()
  {
    return dayMobileTx;
  }

  public final void setDayMobileTx(long dayMobileTx)
  {
    this.dayMobileTx = dayMobileTx;
  }

  public final long getDayMobileRx()
  {
    return dayMobileRx;
  }

  public final void setDayMobileRx(long dayMobileRx)
  {
    this.dayMobileRx = dayMobileRx;
  }

  public final String getAppName()
  {
    return appName;
  }

  /**
   * Month Tx and Rx are included in toString, unlike the day and minute ones.
   */
  public final void setMonthMobileTx(long monthMobileTx)
  {
    this.monthMobileTx = monthMobileTx;

  }

  public final long getMonthMobileTx()
  {
    return monthMobileTx;
  }

  public final void setMonthMobileRx(long monthMobileRx)
  {
    this.monthMobileRx = monthMobileRx;
  }

  public final long getMonthMobileRx()
  {
    return monthMobileRx;
  }

  public final void setMinuteMobileTx(long minuteMobileTx)
  {
    this.minuteMobileTx = minuteMobileTx;
  }

  public final long getMinuteMobileTx()
  {
    return minuteMobileTx;
  }

  public final void setMinuteMobileRx(long minuteMobileRx)
  {
    this.minuteMobileRx = minuteMobileRx;
  }

  public final long getMinuteMobileRx()
  {
    return minuteMobileRx;
  }

  public final void setDayMobileTotal(long dayMobileTotal)
  {
    this.dayMobileTotal = dayMobileTotal;
  }

  public final long getDayMobileTotal()
  {
    return dayMobileTotal;
  }

  public final void setMinuteMobileTotal(long minuteMobileTotal)
  {
    this.minuteMobileTotal = minuteMobileTotal;
  }

  public final long getMinuteMobileTotal()
  {
    return minuteMobileTotal;
  }

  public final void setSpitefulMobileTotal(long spitefulMobileTotal)
  {
    this.spitefulMobileTotal = spitefulMobileTotal;
  }

  public final long getSpitefulMobileTotal()
  {
    return spitefulMobileTotal;
  }

  /**
   * Prints appName under the "appNmae" key and leaves out the day and minute Tx and Rx values.
   */
  @Override
  public final String toString()
  {
    return "AppsUseFlowrateBean{" + "appNmae = "
        + appName + ", monthMobileTotal = " + monthMobileTotal
        + ", monthMobileTx = " + monthMobileTx + ", monthMobileRx = "
        + monthMobileRx + ", dayMobileTotal = " + dayMobileTotal
        + ", minuteMobileTotal = " + minuteMobileTotal
        + ", spitefulMobileTotal = " + spitefulMobileTotal + "}";
  }
}
