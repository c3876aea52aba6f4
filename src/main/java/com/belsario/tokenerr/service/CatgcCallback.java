/*
 * Receives a tgc request's result: the token on success, nothing on failure.
 */
package com.belsario.tokenerr.service;

public interface CatgcCallback {
	void onCatgcSuccess(String accessToken);

	void onCatgcFailure();
}
