/*
 * Drives app start-up in two stages that subclasses start: checkVersion sends device and app
 * version details to a version server, and versionCompareResponse either hands the announcement to
 * the subclass's forced or optional update hook or goes straight to the login page. startLogin
 * then fetches loading info, whose app type and login type decide which saved-credential login
 * (OA, mh or jw) to replay. Each login callback stores or clears the local user record, then calls
 * gotoMainPage, which picks the next screen from loadingInfo and push-message state. forceUpdate
 * and updateData are set by the version response and read later by onUpdateConfirm and
 * getUpdateData, and loadingInfo must be set before any path reaches gotoMainPage.
 */
package com.belsario.business.loading.controller;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.belsario.AppBaseActivity;
import com.belsario.R;
import com.belsario.business.jw.login.service.JwLoginCallback;
import com.belsario.business.jw.login.service.request.JwLoginRequest;
import com.belsario.business.loading.model.LoadingInfo;
import com.belsario.business.loading.model.VersionInfo;
import com.belsario.business.loading.service.LoadingInfoCallback;
import com.belsario.business.loading.service.VersionCompareCallback;
import com.belsario.business.loading.service.request.LoadingInfoRequest;
import com.belsario.business.loading.service.request.VersionCompareRequest;
import com.belsario.business.mh.LogicActivity;
import com.belsario.business.mh.login.service.MhLoginCallback;
import com.belsario.business.mh.login.service.request.MhLoginRequest;
import com.belsario.business.newjw.appcenter.view.NewJwAppCenterPage;
import com.belsario.business.newjw.login.view.NewJwLoginPage;
import com.belsario.business.newoa.appcenter.view.NewOaAppCenterPage;
import com.belsario.business.newoa.login.view.NewOaLoginPage;
import com.belsario.business.oa.login.service.OaLoginCallback;
import com.belsario.business.oa.login.service.request.OaLoginRequest;
import com.belsario.core.data.AppState;
import com.belsario.core.data.UserInfo;
import com.belsario.core.pushmessage.PushMessageManager;
import com.belsario.core.util.AppUtil;
import com.belsario.core.util.LogUtil;
import com.belsario.core.util.PreferenceUtil;
import com.belsario.core.util.StringUtil;
import com.belsario.core.view.NetWorkDialog;
import com.belsario.database.dao.UserDao;
import com.belsario.tokenerr.service.CatgcCallback;
import com.belsario.tokenerr.service.request.CatgcRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用启动控制器
 * 
 */
public abstract class LoadingFun extends AppBaseActivity implements JwLoginCallback, LoadingInfoCallback, VersionCompareCallback, MhLoginCallback,OaLoginCallback,NetWorkDialog.NetWorkDialogOnKeyDownListener,CatgcCallback {
	/// 是否强制更新
	private boolean forceUpdate;
	/// 版本比较后选择更新后，获取的更新数据
	private String updateData = "";
	/**
	 * Filled by onLoadingInfoSuccess; gotoMainPage reads it directly, so every login callback
	 * depends on the loading-info request having succeeded first.
	 */
	public LoadingInfo loadingInfo;
	/// 版本比较失败后重试的指示器
	public boolean retryPending;
	/// 版本比较失败的次数
	private int compareFailCount = 0;
	/// 当前登陆人的帐号
	public String account = "";
	/**
	 * Copied from loadingInfo on success; onJwLoginSuccess saves it into the user record.
	 */
	public String appType;
	/**
	 * Set on loading success and refreshed in gotoMainPage, where it is passed to login pages as
	 * "LoginTypeName".
	 */
	public String loginType;
	// 下载目录
	public String downloadDir = "/mnt/sdcard/download/";

	/**
	 * Registers the instance through the base class's addView at construction, before any
	 * lifecycle callback runs.
	 */
	public LoadingFun() {
		addView(this);
	}

	/// 检查版本信息
	public void checkVersion() {
		// TelephonyManager getters can return null (for example with no SIM), so each value goes
		// through StringUtil.toSafeString before sending; the address is always sent empty.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String uniqueId = tm.getDeviceId();
		String imsi = tm.getSubscriberId();
		String versionOfRelease = android.os.Build.VERSION.RELEASE;
		String phoneName = android.os.Build.MODEL;
		String phone = tm.getLine1Number();
		String addr = "";
		// Passing this as callback routes the server's answer to versionCompareResponse or
		// versionCompareErr.
		new VersionCompareRequest(StringUtil.toSafeString(uniqueId),
				StringUtil.toSafeString(imsi), StringUtil.toSafeString(versionOfRelease),
				StringUtil.toSafeString(phoneName), StringUtil.toSafeString(phone), addr,
				AppUtil.getAppVersion(this), this, AppUtil.getVersionServerUrl(this)
						+ "/zfmobile_versionMB/webservice/version/VersionVerifyXmlService");
	}

	public void gotoPage(Class<?> page, Map<String, String> map, boolean z) {
		// Wi-Fi state is written to the shared AppState on every page switch, so the next page
		// sees the connection type at the moment of navigation.
		AppState.getInstance().wifi = isWifi(this);
		changeView(page, map, true);
		backView();
	}

	
	@Override
	public void versionCompareResponse(VersionInfo versionInfo) {
		// An empty notice is skipped; getNotice must not be null or equals throws.
		if (!versionInfo.getNotice().equals("")) {
			AppUtil.handleNotice(versionInfo.getNotice(), this);
		}
		// The "$$" separators in the announcement become line breaks and the result is trimmed,
		// e.g. "Fix A$$Fix B " becomes "Fix A\nFix B".
		if (versionInfo.getUpdateType() == 1) {// 强制更新.
			forceUpdate = true;
			updateData = new String(versionInfo.getUpdateData());
			onVersionUpdateRequired(versionInfo.getAnnouncement().replace(
					"$$", "\n")
					.trim());
		} else if (versionInfo.getUpdateType() == 2) {// 可选更新.
			forceUpdate = false;
			updateData = new String(versionInfo.getUpdateData());
			onVersionOptionalUpdate(versionInfo.getAnnouncement().replace(
					"$$", "\n")
					.trim());
		} else {
			// Any other update type means no update: the login page is shown and the login state
			// saved as false.
			showLoginPage();
			saveLoginState(false);
		}
	}

	@Override
	public void versionCompareErr(String error) {
		// Trace: first error gives count 1 and a retry; a second error gives count 2, retryPending
		// stays false unless set elsewhere, and the login page is shown.
		compareFailCount += 1;
		// compareFailCount is increased before this test, so only the first failure is retried.
		if (compareFailCount <= 1) {
			retryPending = true;
		}
		if (retryPending) {
			// The flag is cleared before re-requesting so a later error does not retry on a stale
			// value.
			retryPending = false;
			checkVersion();
		} else {// 版本信息获取失败.
			showLoginPage();
			saveLoginState(false);
		}
	}

	/// 保存登陆状态
	public void saveLoginState(boolean isLogin) {
		AppState.getInstance().setLoginState(isLogin);
	}

	/// 获取版本更新数据
	public String getUpdateData(){
		return updateData;
	}
	
	public String getDownloadDir(){
		return downloadDir;
	}

	/// 跳转到系统设置界面
	public void openSystemSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_SETTINGS);
		startActivity(intent);
	}

	/// 强制更新时结束进程，否则继续进入登陆
	public void onUpdateConfirm() {
		// For a forced update confirming ends the process; for an optional one the login state is
		// saved as true before the login page opens.
		if (forceUpdate)
			killProcess();
		else {
			saveLoginState(true);
			showLoginPage();
		}
	}

	/// 结束进程
	@Override
	public void killProcess() {
		// The activity is finished first, then the app's own process is killed.
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/// 开启登陆
	public void startLogin(){
		// The user database is closed before the loading-info request starts.
		UserDao.getInstance(this).close();
		requestMobileLogin();
	}
	

	/**
	 * 请求加载信息
	 */
	private void requestMobileLogin(){
		System.out.println("------------------loading--------------");
		// The result arrives in onLoadingInfoSuccess or onLoadingInfoError.
		new LoadingInfoRequest(this,this, AppUtil.getServerUrl(this) +
				"/zftal-mobile/webservice/newmobile/MobileLoginXMLService");
	}
	
	public void requestJwLogin() {
		// Uses the trimmed account and saved password; the reply goes to onJwLoginSuccess or
		// onJwLoginError.
		new JwLoginRequest(
				UserInfo.getInstance(this).getAccount().trim(), UserInfo.getInstance(this).getPassword(), this,"N", AppUtil.getServerUrl(this)
						+ "/zftal-mobile/webservice/jw/EducationalPortXMLService");

	}

	public void requestOaLogin() {
		// Same credentials as the jw login, but sent to the mh management service; the reply goes
		// to the OA callbacks.
		new OaLoginRequest(
				UserInfo.getInstance(this).getAccount().trim(), UserInfo.getInstance(this).getPassword(), this, AppUtil.getServerUrl(this) +
						"/zftal-mobile/webservice/mh/MobileManageXMLService");

	}

	public void requestMhLogin() {
		// Unlike the other logins, this sends the trimmed user ID rather than the account.
		new MhLoginRequest(this,
				UserInfo.getInstance(this).getUserId().trim(), UserInfo.getInstance(this).getPassword(), this, AppUtil.getServerUrl(this) +
				"/zftal-mobile/webservice/newmobile/MobileLoginXMLService");
	}

	
	@Override
	public void onLoadingInfoSuccess(LoadingInfo appEntity) {
		loadingInfo = appEntity;
		loginType = appEntity.getLoginType();
		appType = appEntity.getAppType();
		// App type "oa": when logged in, login type "oa" replays OA login and "mh" replays mh
		// login if both user ID and password are non-empty. App type "jw": logged in replays jw
		// login. Any other app type goes straight to the main page when logged in, and replays mh
		// login only when saved credentials exist. Every remaining case goes to gotoMainPage.
		if (appEntity.getAppType().equals("oa")) {
			if (UserInfo.getInstance(this).isLogin()) {
				if(appEntity.getLoginType().equals("oa")){
					requestOaLogin();
				} else if (appEntity.getLoginType().equals("mh")) {
					if (!"".equals(UserInfo.getInstance(this).getUserId().trim()) && !"".equals(UserInfo.getInstance(this).getPassword())) {
						requestMhLogin();
					} else {
						this.gotoMainPage();
					}
				}
			} else {
				this.gotoMainPage();
			}
		} else if (appEntity.getAppType().equals("jw")) {
			if (UserInfo.getInstance(this).isLogin()) {
				requestJwLogin();
			} else {
				gotoMainPage();
			}
		} else {
			if(UserInfo.getInstance(this).isLogin()){
				gotoMainPage();
			}else{
				if (!"".equals(UserInfo.getInstance(this).getUserId().trim()) && !"".equals(UserInfo.getInstance(this).getPassword())) {
					requestMhLogin();
				} else {
					gotoMainPage();
				}
			}
		}
	}
	
	@Override
	public void onLoadingInfoError(String message) {
		// The message is shown both as a toast and in the retry/exit dialog.
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		showNetworkErrorDialog(message);
	}
	
	@Override
	public void onOaLoginSuccess(String message) throws Exception {
		// OA success leaves the local user record untouched and navigates straight on.
		this.gotoMainPage();
	}
	
	@Override
	public void onJwLoginError(String message) {
		// The account is kept before the record is cleared, because gotoMainPage passes it to
		// LogicActivity.
		this.account = UserInfo.getInstance(this).getAccount();
		UserDao.getInstance(this).clearUser();
		gotoMainPage();
	}

	@Override
	public void onJwLoginSuccess(UserInfo loginModel) throws Exception {
		// These values are read from UserInfo before clearUser; the rebuilt record combines them
		// with profile fields from loginModel, using the user ID for both of the first two
		// arguments.
		String id = UserInfo.getInstance(this).getUserId();
		String password = UserInfo.getInstance(this).getPassword();
		String role = UserInfo.getInstance(this).getRole();
		String db = UserInfo.getInstance(this).getDbName();
		LogUtil.d("Loading", " jwLoginSucces role = " + role);
		LogUtil.d("Loading", " jwLoginSucces appType = " + AppUtil.getAppType(this));
		UserDao.getInstance(this).clearUser();
		UserDao.getInstance(this).saveUser(id, id, db, password, "",
				loginModel.getDepartment(), loginModel.getUserType(),
				loginModel.getMajor(), loginModel.getEmail(), loginModel.getPhone(), loginModel.getCollege(),
				loginModel.getGrade(), role,appType);
		
		// Makes a per-account directory under the app's storage path.
		AppUtil.createDir(AppUtil.getStoragePath(this) + UserInfo.getInstance(this).getAccount());
		gotoMainPage();
	}
	
	@Override
	public void onOaLoginError(String message) {
		this.account = UserInfo.getInstance(this).getAccount();
		// When the configured app type is "oa", an OA login error neither clears the user nor
		// navigates.
		if (!AppUtil.getAppType(this).equals("oa")) {
			UserDao.getInstance(this).clearUser();
			gotoMainPage();
		}
	}


	@Override
	public void onMhLoginSuccess(Object ob, String access_token) throws Exception {

		// The access token is stored in preferences before the user record is rewritten.
		PreferenceUtil.saveAccessToken(getApplicationContext(), access_token);
		System.out.println("loadingFun app_token 存储完成");

		UserDao.getInstance(this).clearUser();
		// The record is rebuilt from the UserInfo singleton, with the major, email, phone, college
		// and grade fields left blank, and the database is closed afterwards.
		UserDao.getInstance(this).saveUser(UserInfo.getInstance().getAccount(),
				UserInfo.getInstance(this).getUserId(), UserInfo.getInstance().getDbName(),
				UserInfo.getInstance(this).getPassword(),
				UserInfo.getInstance(this).getUserName(),
				UserInfo.getInstance(this).getDepartment(),
				UserInfo.getInstance(this).getUserType(),
				"","",
				"","","",
				UserInfo.getInstance(this).getRole(),
				UserInfo.getInstance(this).getAppType());
		UserDao.getInstance(this).close();
		gotoMainPage();

	}

	@Override
	public void onMhLoginError(String message) {
		this.account = UserInfo.getInstance(this).getAccount();
		UserDao.getInstance(this).clearUser();
		// Clearing both tables and the login flag makes gotoMainPage send "oa" and "jw" app types
		// to their login pages.
		UserDao.getInstance(this).clearAll();
		UserInfo.getInstance(this).setLogin(false);
		gotoMainPage();
	}

	public abstract void showLoginPage();

	public abstract void onVersionNotice(String announcement);

	public abstract void onVersionUpdateRequired(String announcement);

	public void gotoMainPage(){
		// loadingInfo must be non-null here, so this may run only after onLoadingInfoSuccess.
		loginType = loadingInfo.getLoginType();
		PushMessageManager.load(this);
		// With an empty messageId, the next page depends on app type and login flag; otherwise
		// push handling decides.
		if ("".equals(PushMessageManager.messageId)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("appType", loadingInfo.getAppType());
			map.put("fromPage", "LoadingActivity");
			if (loadingInfo.getAppType().equals("oa")) {
				LogUtil.d("", "LoadingFun gotoMainPage getLogin = " + UserInfo.getInstance(this).isLogin());
				if (UserInfo.getInstance(this).isLogin()) {
					gotoPage(NewOaAppCenterPage.class, null, true);
				} else {
					map.put("LoginTypeName", loginType);
					gotoPage(NewOaLoginPage.class, map, true);
				}
			} else if (loadingInfo.getAppType().equals("jw")) {
				if (UserInfo.getInstance(this).isLogin()) {
					gotoPage(NewJwAppCenterPage.class, null, true);
				} else {
					map.put("LoginTypeName", loginType);
					gotoPage(NewJwLoginPage.class, map, true);
				}
			} else {
				// App types other than "oa" and "jw" go to LogicActivity with the remembered
				// account.
				map.put("account", this.account);
				gotoPage(LogicActivity.class, map, true);
			}
		} else {
			// Push state is reloaded before appRunning is read; if the app is already running, the
			// push data is cleared and this screen is left.
			PushMessageManager.load(this);
			if (PushMessageManager.appRunning) {
				PushMessageManager.clear();
				backView();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("appType", loadingInfo.getAppType());
				map.put("fromPage", "LoadingActivity");
				map.put("account", this.account);
				gotoPage(LogicActivity.class, map, true);
			}
		}
	}
	
	
	public abstract void onVersionOptionalUpdate(String announcement);
	
	NetWorkDialog netWorkDialog = null;

	/***
	 * 显示网络连接错误对话框
	 * 
	 * @param message
	 *            错误信息
	 */
	public void showNetworkErrorDialog(String message) {
		// The dialog is created once and reused, while its text and listeners are set again on
		// each call.
		if (netWorkDialog == null) {
			netWorkDialog = new NetWorkDialog(this,
					R.style.MyDialog);
		}
		netWorkDialog.setSelectorText("重 试", "退 出");
		netWorkDialog.showNetWorkDialog(message); 
		netWorkDialog
				.setNetWorkDialogOnClickListener(new NetWorkDialog.NetWorkDialogOnClickListener() {
					@Override
					public void onConfirmClick() {
						// 重试

						Map<String, String> m = new HashMap<String, String>();
						m.put("fromPage", "LoadingActivity");
						// Retry restarts the same concrete loading subclass, marked as coming from
						// "LoadingActivity".
						gotoPage(LoadingFun.this.getClass(), m, true);
					}

					@Override
					public void onCancelClick() {
						// 退出程序
						LoadingFun.this.killProcess();
					}
				});
		// Key presses in the dialog go to this activity as NetWorkDialogOnKeyDownListener.
		netWorkDialog.setNetWorkDialogOnKeyDownListener(this);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the update data and remembered account when the activity is destroyed.
		this.updateData = "";
		this.account = "";
	}
	
	public void requestTokenCheck() {
		// Runs only when logged in, sending the account, password and stored access token; on
		// success the returned token is saved under preference file "catgc", key "tgc".
		if(UserInfo.getInstance(getApplicationContext()).isLogin()) {
			new CatgcRequest(this, this,
					UserInfo.getInstance(this).getAccount(), UserInfo.getInstance(this).getPassword(), AppUtil.getServerUrl(this) +
					"/zftal-mobile/webservice/mh/MobileManageXMLService",PreferenceUtil.getAccessToken(getApplicationContext()));
		}
	}

	@Override
	public void onCatgcSuccess(String access_token) {
		PreferenceUtil.putString(this.getApplicationContext(), "catgc", "tgc", access_token);
	}

	@Override
	public void onCatgcFailure() {
		LogUtil.d("CATGC_loading", "获取失败");
	}
}
