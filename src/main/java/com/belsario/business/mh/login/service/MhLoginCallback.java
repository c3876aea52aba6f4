/*
 * Receives the login reply's root row as an Object, together with its access token.
 */
package com.belsario.business.mh.login.service;

public interface MhLoginCallback {
	void onMhLoginSuccess(Object ob, String accessToken) throws Exception;

	void onMhLoginError(String message);
}
