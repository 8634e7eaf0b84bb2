package com.aldero.bean;

/**
 * What ApkInstaller and ApkUtils tell about an installed app or an apk file.
 */
public final class AppInstallInfo
{
  public String appName = null;

  /**
   * All four fields start null and stay null until a caller sets them.
   */
  public String packageName = null;

  public String title = null;

  public String iconUrl = null;
}
