/*
 * A Serializable record of an app update: display name, version number, release notes, download
 * URL and a force flag. Because it is Serializable, the whole object can be passed between screens
 * in an Intent or a Bundle.
 */
package app.rescue.model;

import java.io.Serializable;

/**
 * 应用版本更新信息
 */
public class Coupon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String versionName; // name：版本名
	private String version; // version：版本号
	private String description; // info：更新说明
	private String url; // url：安装包地址
	/**
	 * An int, so a forced update is tested by comparing with 1; any other value, the default 0
	 * included, is not a forced update.
	 */
	private int forceUpdate; // isforce：1 为强制更新

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
}
