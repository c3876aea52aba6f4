/*
 * Process-wide state held in one eagerly created instance, with a public Wi-Fi flag and a login
 * flag set from outside.
 */
package com.belsario.core.data;

/**
 * 应用运行状态
 */
public class AppState {
	private static final AppState instance = new AppState();
	/// 当前是否使用 wifi
	public boolean wifi;
	private boolean loginState;

	public static AppState getInstance() {
		return instance;
	}

	public void setLoginState(boolean loginState) {
		this.loginState = loginState;
	}
}
