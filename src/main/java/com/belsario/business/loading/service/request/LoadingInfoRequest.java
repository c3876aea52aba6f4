/*
 * Sends getLoadingInfo as soon as it is constructed, with the app type taken from string
 * resources. It wraps the reply's root row for the callback, and a failure passes on only its
 * message.
 */
package com.belsario.business.loading.service.request;

import android.content.Context;

import com.belsario.business.loading.model.LoadingInfo;
import com.belsario.business.loading.service.LoadingInfoCallback;
import com.belsario.core.util.AppUtil;
import com.belsario.core.util.WebService;

/**
 * 请求应用类型对应的加载信息
 */
public class LoadingInfoRequest {
	public LoadingInfoRequest(Context context, LoadingInfoCallback callback, String url) {
		WebService.post(url, rows -> callback.onLoadingInfoSuccess(new LoadingInfo(rows.get(0))),
				(code, message) -> callback.onLoadingInfoError(message),
				"method", "getLoadingInfo", "appType", AppUtil.getAppType(context));
	}
}
