/*
 * Public-field holder for a region's name and code, with no behaviour.
 */
package com.aldero.bean;

public final class RegionEntry
{
  /**
   * 地域名称
   */
  public String regionName = null;

  /**
   * 地域编号
   */
  public int regionCode;
}
