/*
 * Reads the app type and login type from the loading reply's root row; a missing key gives null.
 */
package com.belsario.business.loading.model;

import java.util.Map;

/**
 * 应用的加载信息
 */
public class LoadingInfo {
	private final Map<String, String> row;

	public LoadingInfo(Map<String, String> row) {
		this.row = row;
	}

	public String getAppType() {
		return row.get("appType");
	}

	public String getLoginType() {
		return row.get("loginType");
	}
}
