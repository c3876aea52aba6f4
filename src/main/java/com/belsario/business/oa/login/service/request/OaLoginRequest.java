/*
 * Sends oaLogin with the account and password when constructed and passes only the root row's
 * message to the callback.
 */
package com.belsario.business.oa.login.service.request;

import com.belsario.business.oa.login.service.OaLoginCallback;
import com.belsario.core.util.WebService;

/**
 * 办公系统登录
 */
public class OaLoginRequest {
	public OaLoginRequest(String account, String password, OaLoginCallback callback, String url) {
		WebService.post(url, rows -> callback.onOaLoginSuccess(rows.get(0).get("message")),
				(code, message) -> callback.onOaLoginError(message),
				"method", "oaLogin", "account", account, "password", password);
	}
}
