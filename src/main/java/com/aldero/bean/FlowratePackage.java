/*
 * Mutable bean for one purchasable package, filled field by field through setters or partly
 * through the six-argument constructor. PackageAdapter reads the name, instruction, price, valid
 * days and category to render a row, and the click listeners hand the whole object to the order
 * and confirm flows. Equality is identity, so two packages with identical data are still
 * different.
 */
package com.aldero.bean;

/**
 * 用于套餐信息交互的bean
 *
 */
public final class FlowratePackage extends BaseBean
{
	// 产品编号
	private String extNo;
	
	// 原始价格
	private double originalPrice;
	
	// 当前价格
	private double unitPrice;
	
	// 备注
	private String remark;
	
	// 有效期
	private String duration;
	
	// 序列
	private int rank;
	
	// 产品名称
	private String name;

	/**
	 * Filled by the six-argument constructor or its setter, and printed by toString.
	 */
	private String packageSize;

	// 说明
	private String instruction;

	// 产品类型
	private String category;

	// 流量包类型
	private String packageType;

	// 资费编号
	private String buyOrder;

	// 产品价格
	private int price;
	
	// 详情
	private String detail;
	
	// 生效方式
	private int validCode;
	
	private String validUntil;
	
	// 有效天数
	private int validDays;
	
	// 生效时间
	private String activateTime;

	/**
	 * Leaves every reference field null and every number 0. Callers must set the instruction
	 * before PackageAdapter binds the package, since getView calls replace on it.
	 */
	public FlowratePackage()
	{

	}

	/**
	 * Sets only these six fields; unit price, category, valid days and the rest keep their
	 * defaults of null or 0.
	 */
	public FlowratePackage(String name, String packageSize, String instruction,
	    String buyOrder, String packageType, int price)
	{
		this.name = name;
		this.packageSize = packageSize;
		this.instruction = instruction;
		this.buyOrder = buyOrder;
		this.packageType = packageType;
		this.price = price;
	}

	public final double getUnitPrice()
  {
    return unitPrice;
  }

  public final void setOriginalPrice(double originalPrice)
  {
    this.originalPrice = originalPrice;
  }

  public final void setValidDays(int validDays)
  {
    this.validDays = validDays;
  }

  public final void setDetail(String detail)
  {
    this.detail = detail;
  }

  public final String getDetail()
  {
    return detail;
  }

  public final void setUnitPrice(double unitPrice)
  {
    this.unitPrice = unitPrice;
  }

  public final void setValidCode(int validCode)
  {
    this.validCode = validCode;
  }

  public final void setExtNo(String extNo)
  {
    this.extNo = extNo;
  }

  public final String getExtNo()
  {
    return extNo;
  }

  public final void setRank(int rank)
  {
    this.rank = rank;
  }


  public final void setActivateTime(String activateTime)
  {
    this.activateTime = activateTime;
  }

  /**
   * Shown by PackageAdapter followed by the character 分 in the price view.
   */
  public final int getValidDays()
  {
    return validDays;
  }

  public final void setPrice(int price)
  {
    this.price = price;
  }

  public final void setValidUntil(String validUntil)
  {
    this.validUntil = validUntil;
  }

  public final String getActivateTime()
  {
    return activateTime;
  }

  public final void setCategory(String category)
  {
    this.category = category;
  }

  /**
   * Equal only to the same instance, so list lookups by equality find a package in its list.
   */
  @Override
  public final boolean equals(Object obj)
  {
    return this == obj;
  }

  public final String getValidUntil()
  {
    return validUntil;
  }

  public final void setBuyOrder(String buyOrder)
  {
    this.buyOrder = buyOrder;
  }

  /**
   * PackageAdapter upper-cases this value to group rows under headers; null or empty means no
   * header.
   */
  public final String getCategory()
  {
    return category;
  }

  public final void setRemark(String remark)
  {
    this.remark = remark;
  }

  public final String getBuyOrder()
  {
    return buyOrder;
  }

  public final void setDuration(String duration)
  {
    this.duration = duration;
  }

  /**
   * Constant, which stays consistent with identity equals. Hashed collections put every package in
   * one bucket.
   */
  @Override
  public final int hashCode()
  {
    return 0;
  }

  public final String getRemark()
  {
    return remark;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final String getDuration()
  {
    return duration;
  }

  public final void setInstruction(String instruction)
  {
    this.instruction = instruction;
  }

  public final int getRank()
  {
    return rank;
  }

  public final void setPackageType(String packageType)
  {
    this.packageType = packageType;
  }

  public final String getName()
  {
    return name;
  }

  public final void setPackageSize(String packageSize)
  {
    this.packageSize = packageSize;
  }

  /**
   * PackageAdapter replaces each "<br>" in this text with a tab before display.
   */
  public final String getInstruction()
  {
    return instruction;
  }

  public final String getPackageType()
  {
    return packageType;
  }

  public final String getPackageSize()
  {
    return packageSize;
  }

  /**
   * PackageAdapter shows this integer followed by the character 元.
   */
  public final int getPrice()
  {
    return price;
  }

  @Override
  public final String toString()
  {
    // Prints only six fields; prices other than price, the category and the validity fields are
    // left out.
    return "FlowratePackage{" + "name = " + name + ", price = " + price
        + ", packageSize = " + packageSize + ", buyOrder = " + buyOrder
        + ", instruction =" + instruction + ", extNo =" + extNo + "}";
  }
}
