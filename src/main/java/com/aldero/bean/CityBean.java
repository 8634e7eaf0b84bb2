/*
 * Public-field holder for a city's name, city code and province code, with equality based on
 * either the code or the name.
 */
package com.aldero.bean;

public final class CityBean
{
  /**
   * 城市名称
   */
  public String cityName = null;

  /**
   * 城市代号
   */
  public int cityCode;

  /**
   * 省份代号
   */
  public int provinceCode;

  /**
   * A CityBean matches if its cityCode is equal, or failing that, if its cityName is equal. A null
   * cityName on the other object throws inside the try, and the catch leaves the result false.
   * provinceCode is never compared.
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
        if (o instanceof CityBean)
        {
          if (((CityBean) o).cityCode == cityCode)
          {
            result = true;
            break;
          }
          else if (((CityBean) o).cityName.equals(cityName))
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
    return "City{" + "cityName = " + cityName + ", cityCode = "
        + +cityCode + ", provinceCode = " + provinceCode + "}";
  }
}
