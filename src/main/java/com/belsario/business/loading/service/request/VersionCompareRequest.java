/*
 * Posts the device details and app version in one compareVersion request at construction. The
 * reply's root row becomes a VersionInfo. Any failure, including a code other than "200", reaches
 * versionCompareErr with its message.
 */
package com.belsario.business.loading.service.request;

import com.belsario.business.loading.model.VersionInfo;
import com.belsario.business.loading.service.VersionCompareCallback;
import com.belsario.core.util.WebService;

/**
 * 把设备信息与应用版本发给版本服务比较
 */
public class VersionCompareRequest {
	public VersionCompareRequest(String uniqueId, String imsi, String release, String phoneName, String phone,
			String addr, String appVersion, VersionCompareCallback callback, String url) {
		WebService.post(url, rows -> callback.versionCompareResponse(new VersionInfo(rows.get(0))),
				(code, message) -> callback.versionCompareErr(message),
				"method", "compareVersion", "uniqueId", uniqueId, "imsi", imsi, "release", release,
				"phoneName", phoneName, "phone", phone, "addr", addr, "appVersion", appVersion);
	}
}
