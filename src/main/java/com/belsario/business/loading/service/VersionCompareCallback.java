/*
 * Receives the parsed version comparison, or the error message from a failed request or service.
 */
package com.belsario.business.loading.service;

import com.belsario.business.loading.model.VersionInfo;

public interface VersionCompareCallback {
	void versionCompareResponse(VersionInfo versionInfo);

	void versionCompareErr(String error);
}
