/*
 * Serializable bean for a product bought with points: description, point cost, price, extra info,
 * remaining stock and sort index, with equality by productId.
 */
package com.aldero.bean;

public final class PointProduct extends BaseBean
{
  private String productId;

  private String des;

  private int point;

  private double price;

  private String expandInfo;

  // 剩余数量
  private int stock;
  
  private int sortIndex;

  public final int getSortIndex()
  {
    return sortIndex;
  }

  public final void setPrice(double price)
  {
    this.price = price;
  }

  public final void setSortIndex(int sortIndex)
  {
    this.sortIndex = sortIndex;
  }

  public final void setExpandInfo(String expandInfo)
  {
    this.expandInfo = expandInfo;
  }

  public final int getStock()
  {
    return stock;
  }

  public final void setStock(int stock)
  {
    this.stock = stock;
  }
  
  public final void setDes(String des)
  {
    this.des = des;
  }

  public final double getPrice()
  {
    return price;
  }

  public final String getExpandInfo()
  {
    return expandInfo;
  }

  public final String getDes()
  {
    return des;
  }

  /**
   * Equal when the productIds match. A null argument, an argument of another class or a null
   * productId on this object throws inside the try, and the catch returns false instead.
   */
  @Override
  public final boolean equals(Object obj)
  {
    boolean result = false;
    try
    {
      if (productId.equals(((PointProduct) obj).productId))
      {
        result = true;
      }
    }
    catch(Exception e)
    {
      result = false;
    }

    return result;
  }

  /**
   * Constant, so products that equals treats as equal always hash alike.
   */
  @Override
  public final int hashCode()
  {
    return 0;
  }

  @Override
  public final String toString()
  {
    return "Point[" + "id = " + productId + ", price = " + price
        + ", point = " + point + ", des = " + des + ", expandInfo = "
        + expandInfo + "]";
  }
}
