package com.aldero.model;

import android.graphics.Bitmap;

/** A point game as PageGameDetailWeb shows it: the extras its list hands on, and the icon from the image cache. */
public class GameInfo {
	/**
	 * Every field starts null or 0 and is filled only through the setters. Nothing here checks the
	 * values.
	 */
	private String id;
	private String name;
	private String detailUrl;
	private String downloadUrl;
	private String iconUrl;
	private String apkName;
	private String pkgName;
	private String description;
	/**
	 * Points for the game and for sharing it. Both read 0 when never set.
	 */
	private int point;
	private int sharePoint;
	/**
	 * Null until the image cache supplies the icon. The Bitmap stays in memory as long as this
	 * object is held.
	 */
	private Bitmap icon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getDescription() {
		return description;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getSharePoint() {
		return sharePoint;
	}

	public void setSharePoint(int sharePoint) {
		this.sharePoint = sharePoint;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
}
