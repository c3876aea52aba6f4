/*
 * On success receives the reply's message text; an exception thrown there comes back as an error.
 */
package com.belsario.business.oa.login.service;

public interface OaLoginCallback {
	void onOaLoginSuccess(String message) throws Exception;

	void onOaLoginError(String message);
}
