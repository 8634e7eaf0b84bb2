/*
 * Parsed reply of a server call: a message, an integer code, a data list, a hasMore flag, the raw
 * JSONObject, an optional extra bean, a url string and a total. LoadGamesTask reads getUrl as a
 * status string, getMessage for a toast, and isHasMore to decide whether to fetch another page.
 */
package com.aldero.model;

import com.aldero.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * ClassName:HttpResult 返回解析结果 <br/>
 */
public final class HttpResult extends BaseBean {
	/**
	 * This default stays in place when setMessage is never called.
	 */
	private String message = "未知异常";
	private int code = 0;
	private ArrayList dataList;
	/** 是否有更多数据等待加载 */
	private boolean hasMore = false;
	/** 该结果对应的基本封装的JSON对象 */
	private JSONObject json;

	/** 可能需要的额外的参数 */
	private BaseBean extra;

	private String url;

	private int total;

	/**
	 * 
	 * getJson:(获取原始JSON对象). <br/>
	 * .
	 * 
	 * @return
	 */
	public final JSONObject getJson() {
		return json;
	}

	public final void setTotal(int total) {
		this.total = total;
	}

	public final void setExtra(BaseBean extra) {
		this.extra = extra;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setDataList(ArrayList dataList) {
		this.dataList = dataList;
	}

	public final void setJson(JSONObject json) {
		this.json = json;
	}

	public final void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public final int getTotal() {
		return this.total;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getUrl() {
		return this.url;
	}

	/**
	 * Writes the same hasMore field as setHasMore: 1 gives true and any other value gives false;
	 * whichever call runs last wins.
	 */
	public final void setSuccessFlag(int successFlag) {
		hasMore = (successFlag == 1);
	}

	/**
	 * getBoolean:(是否还有更多的数据待加载). <br/>
	 * .
	 * 
	 * @return
	 */
	public final boolean isHasMore() {
		return hasMore;
	}

	public final BaseBean getExtra() {
		return this.extra;
	}

	public final ArrayList getDataList() {
		// Created on first call, so callers always get a list and never null.
		if (dataList == null) {
			dataList = new ArrayList();
		}
		return dataList;
	}

	@Override
	public final String toString() {
		return "HttpResult [mMessage=" + message + ", mCode=" + code
				+ ", mDataList=" + dataList + "]";
	}

	/**
	 * 
	 * 返回完成相关操作的描述,如果是异常的情况下,会为相关的错误提供提示信息.
	 * 
	 * @return
	 */
	public final String getMessage() {
		return message;
	}

	/**
	 * 
	 * 返回当前处理的结果码.
	 * 
	 * @return
	 */
	public final int getCode() {
		return code;
	}

	@Override
	public final boolean equals(Object o) {
		return false;
	}

	@Override
	public final int hashCode() {
		return 0;
	}

}
