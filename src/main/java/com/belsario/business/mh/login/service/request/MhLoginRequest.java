/*
 * Sends mhLogin at construction. On success the callback gets the whole root row and its
 * accessToken attribute, which is null when the reply has none.
 */
package com.belsario.business.mh.login.service.request;

import android.content.Context;

import com.belsario.business.mh.login.service.MhLoginCallback;
import com.belsario.core.util.WebService;

/**
 * 门户登录，应答服务签发的 access token
 */
public class MhLoginRequest {
	public MhLoginRequest(Context context, String userId, String password, MhLoginCallback callback, String url) {
		WebService.post(url, rows -> callback.onMhLoginSuccess(rows.get(0), rows.get(0).get("accessToken")),
				(code, message) -> callback.onMhLoginError(message),
				"method", "mhLogin", "userId", userId, "password", password);
	}
}
