/*
 * Receives the loading info reply, or the error message when the request or service fails.
 */
package com.belsario.business.loading.service;

import com.belsario.business.loading.model.LoadingInfo;

public interface LoadingInfoCallback {
	void onLoadingInfoSuccess(LoadingInfo loadingInfo);

	void onLoadingInfoError(String message);
}
