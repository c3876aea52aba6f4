/*
 * Reads the version check reply's root row by key.
 */
package com.belsario.business.loading.model;

import java.util.Map;

/**
 * 版本比较的结果
 */
public class VersionInfo {
	private final Map<String, String> row;

	public VersionInfo(Map<String, String> row) {
		this.row = row;
	}

	public String getNotice() {
		return row.get("notice");
	}

	/// 1 强制更新，2 可选更新，其他不更新
	public int getUpdateType() {
		// A missing or non-numeric updateType makes parseInt throw NumberFormatException instead
		// of returning a value.
		return Integer.parseInt(row.get("updateType"));
	}

	/// 更新地址
	public String getUpdateData() {
		return row.get("updateData");
	}

	public String getAnnouncement() {
		return row.get("announcement");
	}
}
