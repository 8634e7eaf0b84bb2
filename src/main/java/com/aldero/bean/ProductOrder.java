/*
 * Serializable bean for one ordered product. It holds catalogue data (name, code, tag, alias,
 * barcode, price as text, brand, origin, unit, category) and order data (quantity, unique id,
 * order date, status, serial). All values are stored through plain setters without checks.
 * Equality rests only on code, so two orders of the same product code count as equal whatever
 * their quantity or status.
 */
package com.aldero.bean;

public final class ProductOrder extends BaseBean
{
  /**
   * 商品名称
   */
  private String name;

  /**
   * 商品编码
   */
  private String code;
  
  /**
   * 商品编号
   */
  private String tag = null;
  
  /**
   * 编号
   */
  private String alias;

  /**
   * 条形码
   */
  private String barcode;

  /**
   * 单价
   */
  private String productPrice;

  /**
   * 商品品牌
   */
  private String brand;

  /**
   * 商品产地
   */
  private String origin;

  /**
   * 排序
   */
  private int rank;

  /**
   * 商品单位
   */
  private String unit;

  /**
   * 产品数量
   */
  private int stock;

  /**
   * 商品类别
   */
  private String category;

  /**
   * 销量
   */
  private int sales;

  /**
   * 重量
   */
  private int weight;
  
  /**
   * 商品数量
   */
  private int quantity;
  
  /**
   * 订单ID
   */
  private String uniqueId;
  
  /**
   * 订购日期
   */
  private String orderDate;
  
  /**
   * 状态
   */
  private String status;
  
  /**
   * 序列
   */
  private long serial = 0;
  
  public final String getStatus()
  {
    return status;
  }

  public final void setQuantity(int quantity)
  {
    this.quantity = quantity;
  }

  /**
   * serial starts at 0 until set.
   */
  public final void setSerial(long serial)
  {
    this.serial = serial;
  }

  public final void setStatus(String status)
  {
    this.status = status;
  }

  public final String getUnit()
  {
    return unit;
  }

  public final void setWeight(int weight)
  {
    this.weight = weight;
  }

  /**
   * Read only by toString.
   */
  public final void setUniqueId(String uniqueId)
  {
    this.uniqueId = uniqueId;
  }

  public final String getTag()
  {
    return tag;
  }

  public final void setStock(int stock)
  {
    this.stock = stock;
  }  
  
  public final void setUnit(String unit)
  {
    this.unit = unit;
  }

  public final String getOrigin()
  {
    return origin;
  }

  public final void setSales(int sales)
  {
    this.sales = sales;
  }
  
  public final void setTag(String tag)
  {
    this.tag = tag;
  }

  public final long getSerial()
  {
    return serial;
  }

  public final void setRank(int rank)
  {
    this.rank = rank;
  }

  public final void setOrigin(String origin)
  {
    this.origin = origin;
  }

  /**
   * Compares only code, calling equals on the other object's code. Callers must pass a
   * ProductOrder whose code is set: a null, non-ProductOrder argument returns false, but a null
   * code on the other order makes equals throw instead.
   */
  @Override
  public final boolean equals(Object o)
  {
    boolean result = false;
    do
    {
      if (o == null)
      {
        result =false;
        break;
      }

      if (((ProductOrder) o).code.equals(code))
      {
        result = true;
        break;
      }
    }
    while (false);

    return result;
  }

  /**
   * @return the code
   */
  public final String getCode()
  {
    return code;
  }

  public final void setCode(String code)
  {
    this.code = code;
  }

  /**
   * @return the alias
   */
  public final String getAlias()
  {
    return alias;
  }

  public final void setAlias(String alias)
  {
    this.alias = alias;
  }

  /**
   * @return the barcode
   */
  public final String getBarcode()
  {
    return barcode;
  }

  public final void setBarcode(String barcode)
  {
    this.barcode = barcode;
  }

  /**
   * @return the quantity
   */
  public final int getQuantity()
  {
    return quantity;
  }

  public final void setCategory(String category)
  {
    this.category = category;
  }

  /**
   * @return the weight
   */
  public final int getWeight()
  {
    return weight;
  }

  public final void setProductPrice(String productPrice)
  {
    this.productPrice = productPrice;
  }

  /**
   * @return the stock
   */
  public final int getStock()
  {
    return stock;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  /**
   * @return the sales
   */
  public final int getSales()
  {
    return sales;
  }

  public final void setBrand(String brand)
  {
    this.brand = brand;
  }

  /**
   * @return the rank
   */
  public final int getRank()
  {
    return rank;
  }

  /**
   * @return the productPrice
   */
  public final String getProductPrice()
  {
    return productPrice;
  }

  /**
   * @return the name
   */
  public final String getName()
  {
    return name;
  }

  /**
   * @return the brand
   */
  public final String getBrand()
  {
    return brand;
  }

  @Override
  public final String toString()
  {
    // The pairs are joined with no separator. A product named "Tea" priced "3.5" prints as
    // "Bean{name = TeaproductPrice = 3.5uniqueId = ...}".
    return "Bean{" + "name = " + name + "productPrice = " + productPrice
        + "uniqueId = " + uniqueId + "orderDate = " + orderDate + "}";
  }
}
