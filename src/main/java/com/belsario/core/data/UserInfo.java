/*
 * Holds the current user's fields as a map read through string getters. The shared instance is
 * loaded from the user database on first use. Login replies build separate instances, and update
 * copies another instance's fields and login flag into this one.
 */
package com.belsario.core.data;

import android.content.Context;

import com.belsario.core.util.StringUtil;
import com.belsario.database.dao.UserDao;

import java.util.Map;

/**
 * 当前用户：保存在数据库中的一行，也是登录应答的用户模型
 */
public class UserInfo {
	private static UserInfo instance;
	private Map<String, String> fields;
	private boolean login;
	private Context context;

	public UserInfo(Map<String, String> fields, boolean login) {
		this.fields = fields;
		this.login = login;
	}

	/// 第一次调用时从数据库载入保存的用户，之后返回同一实例
	public static synchronized UserInfo getInstance(Context context) {
		if (instance == null) {
			instance = UserDao.getInstance(context).loadUser();
			// Only this path stores a context. Instances made by the constructor keep a null
			// context, which setLogin passes on to UserDao.
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public static UserInfo getInstance() {
		// Returns null until getInstance(Context) has run once.
		return instance;
	}

	/// 用数据库中的用户刷新本实例
	public void update(UserInfo user) {
		// Shares the other instance's map instead of copying it, and keeps this instance's
		// context.
		fields = user.fields;
		login = user.login;
	}

	public boolean isLogin() {
		return login;
	}

	/// 登录标志保存在数据库中，下次启动仍然有效
	public void setLogin(boolean login) {
		this.login = login;
		UserDao.getInstance(context).setLogin(login);
	}

	private String get(String key) {
		// Any missing field reads as "", never null.
		return StringUtil.toSafeString(fields.get(key));
	}

	public String getAccount() {
		return get("account");
	}

	public String getUserId() {
		return get("userId");
	}

	public String getPassword() {
		return get("password");
	}

	public String getDbName() {
		return get("dbName");
	}

	public String getUserName() {
		return get("userName");
	}

	public String getDepartment() {
		return get("department");
	}

	public String getUserType() {
		return get("userType");
	}

	public String getMajor() {
		return get("major");
	}

	public String getEmail() {
		return get("email");
	}

	public String getPhone() {
		return get("phone");
	}

	public String getCollege() {
		return get("college");
	}

	public String getGrade() {
		return get("grade");
	}

	public String getRole() {
		return get("role");
	}

	public String getAppType() {
		return get("appType");
	}
}
