package com.aldero.bean;

/**
 * Plain public-field holder for a city's balance-query instruction: the city code, the number
 * the SMS goes to and its text.
 */
public final class AreaEntry
{
  /**
   * 查询指令
   */
  public String instruction = null;

  /**
   * 城市代号
   */
  public int cityCode;

  /**
   * 指令发往的号码
   */
  public int number;
}
