package com.aldero.bean;

import java.util.ArrayList;

/**
 * One row of the points game list: type 1 holds up to three games, any other type a single one.
 */
public final class CardGroup
{
  /**
   * The default of 0 makes a new group a single-item row until its type is set to 1.
   */
  private int type;

  /**
   * The list is never replaced; callers fill and read it through getItems.
   */
  private final ArrayList items = new ArrayList();

  public final int getType()
  {
    return type;
  }

  public final void setType(int type)
  {
    this.type = type;
  }

  public final ArrayList getItems()
  {
    return items;
  }
}
