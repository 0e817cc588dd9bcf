/*
 * Upgrade information for the app: a display version string, a description of the changes, the
 * upgrade type and the package location. updateType is a primitive int, so an unset value reads as
 * 0, which matches neither of the two documented types.
 */
package com.misaren.mobielibrary.model;

/**
 * @描述： 升级版本信息
 */
public class AppVersion {

	private String versionCodeShow;
	private String updateDescription;
	private int updateType;	// 1：可选升级 2：强制升级
	private String fileUrl;	// 安装包相对路径

	public String getVersionCodeShow() {
		return versionCodeShow;
	}

	public void setVersionCodeShow(String versionCodeShow) {
		this.versionCodeShow = versionCodeShow;
	}

	public String getUpdateDescription() {
		return updateDescription;
	}

	public void setUpdateDescription(String updateDescription) {
		this.updateDescription = updateDescription;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

}
