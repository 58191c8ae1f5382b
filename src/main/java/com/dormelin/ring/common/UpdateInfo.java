/*
 * Holds an update description filled in by setters; only the download URL, the update text and the
 * force-update flag can be read back.
 */
package com.dormelin.ring.common;

/**
 * A new version as the server describes it. The package URL is the download URL.
 */
public class UpdateInfo {

	private String packageUrl;
	private String updateInfo;
	private String versionCode;
	private String versionName;
	/**
	 * A numeric form kept alongside the string versionCode; the two are set independently and
	 * never compared here.
	 */
	private int versionCodeNum;
	private int forceUpdate;

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

	/**
	 * Returns whatever setPackageUrl stored, null until it is called.
	 */
	public String getDownloadUrl() {
		return packageUrl;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCodeNum(int versionCodeNum) {
		this.versionCodeNum = versionCodeNum;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
}
