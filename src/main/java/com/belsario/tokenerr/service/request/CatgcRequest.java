/*
 * Sends a getTgc call as soon as it is constructed. On success it passes the tgc value of the
 * first row the web service returns to the callback. Any error code or message becomes a bare
 * failure.
 */
package com.belsario.tokenerr.service.request;

import android.content.Context;

import com.belsario.core.util.WebService;
import com.belsario.tokenerr.service.CatgcCallback;

/**
 * 用签发的 access token 换取 tgc
 */
public class CatgcRequest {
	public CatgcRequest(Context context, CatgcCallback callback, String account, String password, String url,
			String accessToken) {
		WebService.post(url, rows -> callback.onCatgcSuccess(rows.get(0).get("tgc")),
				(code, message) -> callback.onCatgcFailure(),
				"method", "getTgc", "account", account, "password", password, "accessToken", accessToken);
	}
}
