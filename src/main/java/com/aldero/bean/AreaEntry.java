package com.aldero.bean;

/**
 * Plain public-field holder for an area, its code and its parent code.
 */
public final class AreaEntry
{
  /**
   * 地域名称
   */
  public String areaName = null;

  /**
   * 地域编号
   */
  public int areaCode;

  /**
   * 地域代码
   */
  public int parentCode;
}
