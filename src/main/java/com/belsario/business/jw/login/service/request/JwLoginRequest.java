/*
 * Sends jwLogin as soon as it is constructed. It hands the callback a UserInfo built from the
 * reply's root row and marked as not logged in. Both callbacks run on the main thread.
 */
package com.belsario.business.jw.login.service.request;

import com.belsario.business.jw.login.service.JwLoginCallback;
import com.belsario.core.data.UserInfo;
import com.belsario.core.util.WebService;

/**
 * 教务登录，应答用户的院系、类型、专业、邮箱、电话、学院与年级
 */
public class JwLoginRequest {
	public JwLoginRequest(String account, String password, JwLoginCallback callback, String encrypted, String url) {
		WebService.post(url, rows -> callback.onJwLoginSuccess(new UserInfo(rows.get(0), false)),
				(code, message) -> callback.onJwLoginError(message),
				"method", "jwLogin", "account", account, "password", password, "encrypted", encrypted);
	}
}
