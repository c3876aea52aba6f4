/*
 * Receives the teaching-system login result; an exception thrown on success comes back through
 * onJwLoginError.
 */
package com.belsario.business.jw.login.service;

import com.belsario.core.data.UserInfo;

public interface JwLoginCallback {
	void onJwLoginSuccess(UserInfo loginModel) throws Exception;

	void onJwLoginError(String message);
}
