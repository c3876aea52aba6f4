/*
 * Drives a task submission page. It reads the task from the launching intent, fetches the task's
 * flows and stock opinions from the affairs service, picks which chooser to show, and later posts
 * the chosen flow, operators and opinion. Subclasses supply every screen through the abstract
 * hooks. loadIntentData must run before any request, because taskCode is sent with them, and
 * affairsLxList stays null until the template reply arrives.
 */
package com.belsario.affairs.business.affairs.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belsario.AppBaseActivity;
import com.belsario.affairs.business.affairs.data.AffairsLx;
import com.belsario.affairs.business.affairs.data.OperatorItem;
import com.belsario.affairs.business.affairs.data.SubmitResult;
import com.belsario.affairs.business.affairs.qxjz.EmailReceiverListPage;
import com.belsario.core.data.UserInfo;
import com.belsario.core.util.AppUtil;
import com.belsario.core.util.WebService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 事务提交页的控制器：流向模板、操作人、签名密码与提交
 */
public abstract class NewSubmitPageFun extends AppBaseActivity {
	/// 流向，载入模板前为 null
	public List<AffairsLx> affairsLxList;
	public List<OperatorItem> candidateItems, flowItems, suggestionItems;
	/// 滚轮显示的列表：0 流向，1 操作人，2 处理建议
	public int pageIndex;
	/**
	 * selectedUsers starts empty, so a submit made before any operator choice sends an empty
	 * userIds.
	 */
	private String affairsTitle = "", taskType, taskCode, selectedUsers = "";
	private int pageType, flowMode, selectedLxIndex, optionIndex;
	private final List<String> flowNames = new ArrayList<String>();
	private List<String> selectedNames = new ArrayList<String>(), selectedIds = new ArrayList<String>();

	public static String getServiceUrl(Context context) {
		// EmailReceiverListPage calls this too, so both use the same endpoint under the configured
		// server.
		return AppUtil.getServerUrl(context) + "/zftal-mobile/webservice/affairs/AffairsXMLService";
	}

	public String getAffairsTitle() {
		return affairsTitle;
	}

	/// 读取页面参数：标题、页面类型、任务类型与任务编号
	public void loadIntentData() {
		Intent intent = getIntent();
		affairsTitle = intent.getStringExtra("title");
		pageType = intent.getIntExtra("pageType", 0);
		taskType = intent.getStringExtra("taskType");
		taskCode = intent.getStringExtra("taskCode");
	}

	/// 请求任务的流向模板与常用处理建议
	public void requestFlowTemplate() {
		// Rows tagged lx become flows and add their name to flowNames. Rows tagged opinion become
		// suggestions whose index is their position as text, so the third opinion gets "2". Other
		// rows, including the root row, are skipped.
		post(rows -> {
			List<AffairsLx> lxList = new ArrayList<AffairsLx>();
			suggestionItems = new ArrayList<OperatorItem>();
			for (Map<String, String> row : rows) {
				if ("lx".equals(row.get("tag"))) {
					lxList.add(new AffairsLx(row));
					flowNames.add(row.get("lxName"));
				} else if ("opinion".equals(row.get("tag"))) {
					OperatorItem item = new OperatorItem();
					item.setName(row.get("text"));
					item.setIndex(Integer.toString(suggestionItems.size()));
					suggestionItems.add(item);
				}
			}
			affairsLxList = lxList;
			// Example: two flows give mode 1 and the multi-operator view. One flow with nodeType
			// "20" opens the operator dialog. One flow with userIds "u1" opens the flow dialog.
			// One flow with "u1,u2" loads that flow's operators first and then shows the
			// multi-operator view.
			flowMode = lxList.size() > 1 ? 1 : 0;
			if (flowMode == 1) {
				showMultiOperators();
			} else if ("20".equals(lxList.get(0).getNodeType())) {
				showOperatorDialog();
			} else if (lxList.get(0).getUserIds().split(",").length == 1) {
				showFlowDialog();
			} else {
				loadSelectedLx();
				showMultiOperators();
			}
		}, (code, message) -> showToast(message), "method", "getFlowTemplate", "taskCode", taskCode);
	}

	public int getFlowMode() {
		return flowMode;
	}

	public String getTaskType() {
		return taskType;
	}

	public int getPageType() {
		return pageType;
	}

	/// 多流向时每个流向一行，显示流向名称
	public List<String> getFlowNames() {
		return flowNames;
	}

	public List<String> getSelectedNames() {
		return selectedNames;
	}

	public List<String> getSelectedIds() {
		return selectedIds;
	}

	public int getSelectedLxIndex() {
		return selectedLxIndex;
	}

	public void setSelectedLxIndex(int selectedLxIndex) {
		this.selectedLxIndex = selectedLxIndex;
	}

	public int getOptionIndex() {
		return optionIndex;
	}

	public void setOptionIndex(int optionIndex) {
		this.optionIndex = optionIndex;
	}

	/// 提交时发送的操作人id
	public void setSelectedUsers(String selectedUsers) {
		this.selectedUsers = selectedUsers;
	}

	/// 拆分所选流向的操作人姓名与id
	public void loadSelectedLx() {
		// Uses selectedLxIndex as set beforehand, 0 by default. Names and ids are matched by
		// position, so the nth name belongs to the nth id.
		AffairsLx lx = affairsLxList.get(selectedLxIndex);
		selectedNames = Arrays.asList(lx.getUserNames().split(","));
		selectedIds = Arrays.asList(lx.getUserIds().split(","));
		showPositionNames(selectedNames);
	}

	/// 打开操作人列表，从该流向的操作人中选择
	public void openOperatorList(int index) {
		Intent intent = new Intent(this, EmailReceiverListPage.class);
		intent.putExtra("names", affairsLxList.get(index).getUserNames());
		intent.putExtra("ids", affairsLxList.get(index).getUserIds());
		startActivityForResult(intent, 0);
		// This runs right after the list page is started, not after it returns.
		showOperatorList();
	}

	public int getPositionCount() {
		return selectedNames.size();
	}

	public String getPositionName(int index) {
		return selectedNames.get(index);
	}

	/// 常用处理建议的文字
	public String getSuggestion(int index) {
		return suggestionItems.get(index).getName();
	}

	public void submitOpinion(String opinion) {
		// Sends the name of the flow at selectedLxIndex and the ids last given to
		// setSelectedUsers.
		postForResult("method", "submitAffairs", "taskCode", taskCode, "lxName",
				affairsLxList.get(selectedLxIndex).getLxName(), "userIds", selectedUsers, "opinion", opinion);
	}

	/// 核对当前用户的签名密码，相符时应答 "201"
	public void checkSignPassword(String password) {
		// WebService routes every code other than "200" to the failure path. A "201" reply
		// therefore reaches onSubmitResult with error set to true, so callers must read the code
		// and not only the flag.
		postForResult("method", "checkSign", "account", UserInfo.getInstance(this).getAccount(), "password",
				password);
	}

	public void onPosSelectResult(int requestCode, int resultCode, Intent data) {
		String positions = data.getStringExtra("positions");
		// The list page returns an empty string when nothing is checked, and that case is ignored.
		if (!TextUtils.isEmpty(positions)) {
			onPosSelected(positions);
		}
	}

	public void onOperatorSelected(int requestCode, int resultCode, Intent data) {
		// Both values come joined by ",", for example "u1,u3" and "A,C".
		setSelectedUsers(data.getStringExtra("ids"));
		setSelectedNames(data.getStringExtra("names"));
	}

	private void post(WebService.Success success, WebService.Failure failure, String... fields) {
		// The indicator is hidden in both callbacks before the caller's own callback runs.
		setProgressVisible(true);
		WebService.post(getServiceUrl(this), rows -> {
			setProgressVisible(false);
			success.onReply(rows);
		}, (code, message) -> {
			setProgressVisible(false);
			failure.onError(code, message);
		}, fields);
	}

	/// 应答交给 onSubmitResult，code 不是 "200" 即为错误；请求本身失败时提示
	private void postForResult(String... fields) {
		// A success is reported as code "200" with the root message. Service errors keep their own
		// code, and request failures arrive with a null code.
		post(rows -> onResult("200", rows.get(0).get("message")), this::onResult, fields);
	}

	private void onResult(String code, String message) {
		// A null code means the request itself failed, so only a toast is shown and onSubmitResult
		// is not called.
		if (code == null) {
			showToast(message);
		} else {
			onSubmitResult(new SubmitResult(code, message), !"200".equals(code));
		}
	}

	public abstract void onSubmitResult(SubmitResult result, Boolean error);

	public abstract void showToast(String message);

	public abstract void showOperatorDialog();

	public abstract void showFlowDialog();

	public abstract void setProgressVisible(boolean visible);

	public abstract void showPositionNames(List<String> list);

	public abstract void showMultiOperators();

	public abstract void onPosSelected(String positions);

	public abstract void showOperatorList();

	public abstract void setSelectedNames(String selectedUser);
}
