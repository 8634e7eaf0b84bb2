/*
 * Holds one game's catalogue data and download state: ids, package and apk names, icon and image
 * URLs, version numbers, size, rank, points, and download progress and state. Most members are
 * plain accessors. Identity is loose: equals matches on gameId or on a non-empty packageName, and
 * hashCode is constant so that rule still holds in hashed collections.
 */
package com.aldero.model;

import android.app.Notification;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.aldero.bean.BaseBean;
import com.aldero.traffic.CommonUtil;

/**
 * ClassName:Game <br/>
 * 游戏专用格式化模型<br/>
 */

public final class Game extends BaseBean {

	/**
	 * The non-null default lets equals call equals on it directly.
	 */
	private String gameId = "";

	private String packageName = "";
	/**
	 * Private with no setter, so every instance reports this same id from getNotificationId.
	 */
	private int notificationId = 865327;

	private String apkName = "";
	private String imageUrl;
	private Drawable icon;
	private String title;
	private String gameName;
	private String gameIconUrl;
	private int rank;
	private String downloadUrl;
	private long gameSize = 0L; // 游戏文件的长度
	private int versionCurrent = 0;
	private int versionNew = 0;

	/** 游戏当前的状态 */
	private int downState = 0;
	private int tag;
	private int progressIndex;

	/**
	 * Public, and printed by toString under the label KEY_GAME_HASHMAP.
	 */
	public String cacheKey = "";
	private View gameView = null;
	private int flags = 0;
	private Notification notification;

	public int stateOpen;
	private int sharePoint;
	private int point;

	public final int getTag() {
		return this.tag;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	/** The point games' detail page (gameList's detailUrl). */
	public final String getTitle() {
		return title;
	}

	public final void setTag(int tag) {
		this.tag = tag;
	}

	public final void setSharePoint(int sharePoint) {
		this.sharePoint = sharePoint;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final int getPoint() {
		return this.point;
	}

	public final void setPoint(int point) {
		this.point = point;
	}

	public final void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public final int getSharePoint() {
		return this.sharePoint;
	}

	public final String getImageUrl() {
		// Every URL getter returns the stored value through CommonUtil.toFullUrl, never raw.
		return CommonUtil.toFullUrl(imageUrl);
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final Drawable getIcon() {
		return this.icon;
	}

	public final void setVersionCurrent(int versionCurrent) {
		this.versionCurrent = versionCurrent;
	}

	public final void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public final int getVersionCurrent() {
		return this.versionCurrent;
	}

	public final void setVersionNew(int versionNew) {
		this.versionNew = versionNew;
	}

	public final void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public final int getVersionNew() {
		return this.versionNew;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	public final void setGameIconUrl(String gameIconUrl) {
		this.gameIconUrl = gameIconUrl;
	}

	public final int getNotificationId() {
		return notificationId;
	}

	public final void setDownState(int downState) {
		this.downState = downState;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final String getGameId() {
		return gameId;
	}

	public final void setProgressIndex(int progressIndex) {
		this.progressIndex = progressIndex;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final String getApkName() {
		return apkName;
	}

	public final int getDownState() {
		return downState;
	}

	public final int getProgressIndex() {
		return progressIndex;
	}

	public final String getGameName() {
		return gameName;
	}

	public final String getGameIconUrl() {
		return CommonUtil.toFullUrl(gameIconUrl);
	}

	public final String getDownloadUrl() {
		return CommonUtil.toFullUrl(downloadUrl);
	}

	@Override
	public final boolean equals(Object o) {
		try {
			// Two games match by gameId or by packageName; two empty package names do not count as
			// equal.
			if (this.gameId.equals(((Game) o).gameId)) {
				return true;
			} else if (this.packageName.equals(((Game) o).packageName)
					&& !("".equals(this.packageName))) {
				return true;
			} else if (((Game) o).packageName.equals(this.packageName) && !("".equals(this.packageName))) {
				return true;
			}
		} catch (Exception e) {
			// Reached when this gameId is null and the first equals throws; only the packageName
			// test is tried again.
			if (((Game) o).packageName.equals(this.packageName) && !("".equals(this.packageName))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// A constant hash puts all games in one bucket, since equality may rest on either gameId
		// or packageName and no single field's hash would agree with it.
		return 0;
	}

	@Override
	public final String toString() {
		// Prints the raw stored URLs, not the expanded forms the getters return.
		return "Game [gameName=" + gameName + ", gameId=" + gameId
				+ ", gameIconUrl=" + gameIconUrl + ", gameDownLoadUrl="
				+ downloadUrl + ", version_current=" + versionCurrent
				+ ", version_new=" + versionNew + ", progressIndex="
				+ progressIndex + ", apkName=" + apkName + ", packgeName="
				+ packageName + ", downState=" + downState + ", gameView="
				+ gameView + ", gamesizelong=" + gameSize + ", tag=" + tag
				+ ", notification=" + notification + ", notificationID="
				+ notificationId + ", KEY_GAME_HASHMAP=" + cacheKey
				+ ", stateOpen=" + stateOpen + "]";
	}
}
