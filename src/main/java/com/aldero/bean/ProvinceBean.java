/*
 * Public-field holder for a province's name and two codes, with equality when any one of the three
 * matches.
 */
package com.aldero.bean;

public final class ProvinceBean
{
  /**
   * 省份名称
   */
  public String provinceName = null;

  /**
   * 省份代号
   */
  public int provinceCode;

  /**
   * 另一套省份代号
   */
  public int alternateCode;

  /**
   * Equal if provinceCode matches, else if the other's non-null name equals this one, else if
   * alternateCode matches. Codes default to 0, so two beans whose codes were never set compare
   * equal even with different names.
   */
  @Override
  public final boolean equals(Object o)
  {
    boolean result = false;
    do
    {
      if (null == o)
      {
        result = false;
        break;
      }

      try
      {
        if (o instanceof ProvinceBean)
        {
          if (((ProvinceBean) o).provinceCode == provinceCode)
          {
            result = true;
            break;
          }
          else if (((ProvinceBean) o).provinceName != null && ((ProvinceBean) o).provinceName.equals(provinceName))
          {
            result = true;
            break;
          }
          else if (((ProvinceBean) o).alternateCode == alternateCode)
          {
            result = true;
            break;
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    while (false);

    return result;
  }

  @Override
  public final String toString()
  {
    // alternateCode is printed under the provinceCodeByWo label.
    return "Province{" + "provinceName = " + provinceName
        + ", provinceCode = " + provinceCode + ", provinceCodeByWo = "
        + alternateCode + "}";
  }
}
