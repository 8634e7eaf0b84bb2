package com.aldero.model;

import com.aldero.traffic.CommonUtil;

/**
 * ClassName:Picture <br/>
 */
public final class Picture {
	/**
	 * 1 is the default, and setSexFemale sets 2.
	 */
	private int picSex = 1; // 图片男女显示分类
	private String picIds = null;
	private String picUrl = null;
	private String picName = "";
	private String downLoadUrl;

	public final String getDownLoadUrl() {
		return downLoadUrl;
	}

	public final void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public final void setSexFemale() {
		this.picSex = 2;
	}

	public final void setPicUrl(String url) {
		this.picUrl = url;
	}

	public final String getPicUrl() {
		return CommonUtil.toFullUrl(picUrl);
	}

	@Override
	public final boolean equals(Object o) {
		// A set picIds is compared by value. When that fails, equality falls back to identity.
		return ((o instanceof Picture)) && this.picIds != null
				&& this.picIds.equals(((Picture) o).picIds) ? true
				: super.equals(o);
	}

	@Override
	public final int hashCode() {
		// The hash of a set picIds, else the identity hash, matching the fallback in equals.
		return this.picIds != null ? this.picIds.hashCode() : super.hashCode();
	}

	@Override
	public final String toString() {
		return "Picture [picSex=" + this.picSex + ", picIDS=" + this.picIds
				+ ", picUrl=" + this.picUrl + ", picName=" + this.picName
				+ ", downLoadUrl=" + this.downLoadUrl + "]";
	}

}
