/*
 * Public-field holder for a district's name and code, with no behaviour.
 */
package com.aldero.bean;

public final class DistrictEntry
{
  /**
   * 城区名称
   */
  public String districtName = null;

  /**
   * 城区代号
   */
  public int districtCode;
}
