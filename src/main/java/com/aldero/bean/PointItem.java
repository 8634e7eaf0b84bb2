/*
 * Serializable bean for one points entry holding an id, name, point count, approach, date, type,
 * description and sort index, with equality by id.
 */
package com.aldero.bean;

public final class PointItem extends BaseBean
{
  private String id;

  private String name;

  private int point;

  private String approach;

  private String date;

  private int type;
  
  private String description;
  
  private int sortIndex;

  public final String getDescription()
  {
    return description;
  }

  public final void setSortIndex(int sortIndex)
  {
    this.sortIndex = sortIndex;
  }

  public final void setDescription(String description)
  {
    this.description = description;
  }

  public final int getSortIndex()
  {
    return sortIndex;
  }

  public final void setType(int type)
  {
    this.type = type;
  }

  public final void setId(String id)
  {
    this.id = id;
  }

  public final String getId()
  {
    return id;
  }

  public final void setPoint(int point)
  {
    this.point = point;
  }

  public final void setDate(String date)
  {
    this.date = date;
  }

  public final String getDate()
  {
    return date;
  }

  public final void setApproach(String approach)
  {
    this.approach = approach;
  }

  public final String getApproach()
  {
    return approach;
  }

  /**
   * Equal when the ids match. A null argument, an argument of another class or a null id on this
   * item throws inside the try, and the catch turns it into false.
   */
  @Override
  public final boolean equals(Object obj)
  {
    boolean result = false;
    try
    {
      if (id.equals(((PointItem) obj).id))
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

  public final int getPoint()
  {
    return point;
  }

  /**
   * Constant, so items with equal ids always hash alike.
   */
  @Override
  public final int hashCode()
  {
    return 0;
  }

  @Override
  public final String toString()
  {
    return "Point[" + "id = " + id + ", name = " + name + ", point = " + point
        + ", date = " + date + ", approach = " + approach + ", type = " + type + "]";
  }
}
