/*
 * Serializable record of a package entry holding an id, enabled flag, position, type, name, total
 * and remaining amount. Equality is loose, based on matching any one identifying field, and
 * hashCode is constant to stay consistent with that.
 */
package com.aldero.bean;

import android.text.TextUtils;

public final class PackageRecord extends BaseBean
{
  /**
   * ID
   */
  private int id;
  
  private int enabled;
  
  private int position;

  /**
   * 套餐类型
   */
  private int type;

  /**
   * 名称
   */
  private String name;

  /**
   * 总量
   */
  private long total;

  /**
   * 剩余量
   */
  private long remain;

 
  /**
   * @return the name
   */
  public final String getName()
  {
    return name;
  }

  public final void setEnabled(int enabled)
  {
    this.enabled = enabled;
  }

  public final void setTotal(long total)
  {
    this.total = total;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  /**
   * @return the id
   */
  public final int getId()
  {
    return id;
  }

  public final void setId(int id)
  {
    this.id = id;
  }

  public final void setRemain(long remain)
  {
    this.remain = remain;
  }

  /**
   * @return the type
   */
  public final int getType()
  {
    return type;
  }

  public final void setType(int type)
  {
    this.type = type;
  }

  /**
   * @return the total
   */
  public final long getTotal()
  {
    return total;
  }

  public final void setPosition(int position)
  {
    this.position = position;
  }

  /**
   * @return the remain
   */
  public final long getRemain()
  {
    return remain;
  }

  /**
   * Two records count as equal if any one of these holds: their ids match, the other's non-empty
   * name equals this name, or their types match. For example, {id 1, name "A", type 2} equals {id
   * 5, name "B", type 2} through type alone. A null argument gives false.
   */
  @Override
  public final boolean equals(Object o)
  {
    boolean result = true;
    do
    {
      PackageRecord p = null;

      p = (PackageRecord) o;

      if (p != null)
      {
        if (!(p.id == id) && !(!TextUtils.isEmpty(p.name) && p.name.equals(name))
            && !(p.type == type))
        {
          result = false;
        }
      }
      else
      {
        result = false;
      }
      break;
    }
    while (true);

    return result;
  }

  /**
   * Constant, so records that equals treats as the same always hash alike.
   */
  @Override
  public final int hashCode()
  {
    return 0;
  }

  @Override
  public final String toString()
  {
    return "FlowratePackage{" + "name = " + name + ", id = " + id
        + ", position = " + position + ", type = " + type + ", total = " + total
        + ", remain =" + remain + "}";
  }
}
