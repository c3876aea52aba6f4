/*
 * Runs the screen where the user picks the next flow, the next operator or operators and a
 * handling suggestion for an affair, then submits it. initViews binds the views, reads the signing
 * flag and asks the superclass for the flow template. The superclass callbacks
 * (showOperatorDialog, showFlowDialog, showMultiOperators, showPositionNames) fill the labels and
 * build flowItems and candidateItems. One shared PickerScrollView shows whichever list was tapped,
 * and pageIndex tells the yes button which field the chosen row updates. Submission runs
 * checkAndSubmit, then the sign dialog when signMode is "1", then submitOpinion.
 */
package com.belsario.affairs.business.affairs.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsario.affairs.R;
import com.belsario.affairs.business.affairs.controller.NewSubmitPageFun;
import com.belsario.affairs.business.affairs.data.AffairsLx;
import com.belsario.affairs.business.affairs.data.OperatorItem;
import com.belsario.affairs.business.affairs.data.SubmitResult;
import com.belsario.affairs.business.affairs.qxjz.EmailReceiverListPage;
import com.belsario.core.util.LogUtil;
import com.belsario.core.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * One listener handles every clickable view by its id, and picker row selections arrive through
 * onSelect.
 */
public class New_AffairsSubmitPage extends NewSubmitPageFun implements
		View.OnClickListener, PickerScrollView.OnSelectListener {
	/**
	 * Row index last chosen in the picker. It is reset to 0 whenever the picker gets new data, and
	 * applyPickerSelection reads it according to pageIndex.
	 */
	private int selectedIndex;
	private ImageView backButton;
	private TextView titleView, submitView, flowText, operatorText,
			suggestionText;
	/**
	 * True when the chosen flow has a user id string ending in "0-0". In that case the operator
	 * row opens EmailReceiverListPage instead of the picker, and checkAndSubmit blocks submission
	 * while the label still ends with defaultOperator.
	 */
	private boolean hasSingleOperator;
	private LinearLayout operatorLayout, flowLayout, suggestionLayout;
	private RelativeLayout pickerLayout;
	private EditText suggestionEdit;
	private PickerScrollView pickerScrollView;
	private Button yesButton, noButton;
	private boolean hasPickerData = false; // 是否有数据加到pickerscrlllview中去
	/**
	 * Placeholder operator names for the single-operator case. They restore the label after an
	 * empty selection and show that no real operator was picked yet.
	 */
	private String defaultOperator = "";
	/**
	 * Value of the "Sfqyqm" extra. Only "1" makes submission go through the sign dialog first.
	 */
	private String signMode;
	private boolean submitting = false;
	/**
	 * Assigned only in showSignDialog. onSubmitResult dismisses it on code "201", so that path
	 * relies on the dialog having been shown.
	 */
	CommonDialog signDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_newaffairssubmitpage);
		initViews();
	}

	private void initViews() {
		// The launching intent must carry extras, because getString is called on the bundle
		// without a null check.
		Bundle bundle = this.getIntent().getExtras();
		signMode = bundle.getString("Sfqyqm");
		flowLayout = findViewById(R.id.new_affairs_lx);
		operatorLayout = findViewById(R.id.new_affairs_opreator);
		suggestionLayout = findViewById(R.id.new_affairs_suggustion);
		pickerLayout = findViewById(R.id.picker_rel);
		flowLayout.setOnClickListener(this);
		operatorLayout.setOnClickListener(this);
		suggestionLayout.setOnClickListener(this);
		backButton = findViewById(R.id.bt_affairs_common_back);
		titleView = findViewById(R.id.tv_affairs_common_title);
		backButton.setOnClickListener(this);
		titleView.setText(R.string.str_tv_affairs_submittitle);

		flowText = findViewById(R.id.tv_new_affairs_lx);
		operatorText = findViewById(R.id.tv_new_affairs_opreator);
		suggestionText = findViewById(R.id.tv_new_affairs_suggestion);
		suggestionEdit = findViewById(R.id.et_new_affair_suggustion);

		submitView = findViewById(R.id.tv_affairs_common_submit);
		submitView.setVisibility(View.VISIBLE);
		submitView.setOnClickListener(this);
		pickerScrollView = findViewById(R.id.pickerscrlllview);
		pickerScrollView.setOnSelectListener(this);
		yesButton = findViewById(R.id.picker_yes);
		noButton = findViewById(R.id.picker_no);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);

		// Intent data is loaded only when the title is the empty string. The template request
		// comes after every view is bound, because its callbacks write into those views.
		if ("".equals(getAffairsTitle())) {
			loadIntentData();
		}
		requestFlowTemplate();
	}

	@Override
	public void onSubmitResult(SubmitResult result, Boolean error) {
		// Only an error result with code "201" dismisses the sign dialog and resends the
		// submission. Every other combination just toasts the message.
		String status = result.getCode();
		String value = result.getMessage();
		if (error) {
			if ("201".equals(status)) {
				signDialog.dismiss();
				submitAffairs();
			} else {
				Toast.makeText(this, value, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, value, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showOperatorDialog() {
		// Used when the first flow has no operators. Both rows are locked, option index 0 is set,
		// and that flow's user ids become the selected users.
		LogUtil.log("myError", "直接提交");
		AffairsLx affairsNextLx = affairsLxList.get(0);
		flowText.setText(affairsNextLx.getLxName());
		flowText.setTextColor(this.getResources().getColor(
				R.color.color_affairs_commit_unable_text));
		flowLayout.setEnabled(false);
		setOptionIndex(0);
		operatorLayout.setEnabled(false);
		operatorText.setText("该流向无操作人");
		operatorText.setTextColor(this.getResources().getColor(
				R.color.color_affairs_commit_unable_text));
		setSelectedUsers(affairsNextLx.getUserIds());
	}

	@Override
	public void showFlowDialog() {
		hasSingleOperator = false;
		LogUtil.log("myError", "单人单流向");
		AffairsLx affairsNextLx = affairsLxList.get(0);
		flowText.setText(affairsNextLx.getLxName());
		flowText.setTextColor(this.getResources().getColor(
				R.color.color_affairs_commit_unable_text));
		flowLayout.setEnabled(false);
		setOptionIndex(0);
		operatorLayout.setEnabled(false);
		// 操作人里面没有0-0的话，表示下一操作人中只有一个人，就直接跳过，不弹出选择操作人界面了
		if (affairsNextLx.getUserIds().endsWith("0-0")) {
			hasSingleOperator = true;
			defaultOperator = affairsNextLx.getUserNames();
			operatorText.setText(affairsNextLx.getUserNames());
			setSelectedUsers(affairsNextLx.getUserIds());
			operatorText.setTextColor(this.getResources().getColor(
					R.color.color_affairs_commit_able_text));
			operatorLayout.setEnabled(true);
		} else {
			operatorText.setText(affairsNextLx.getUserNames());
			operatorText.setTextColor(this.getResources().getColor(
					R.color.color_affairs_commit_unable_text));
			setSelectedUsers(affairsNextLx.getUserIds());
		}
	}

	@Override
	public void setProgressVisible(boolean visible) {
	}

	@Override
	public void showPositionNames(List<String> list) {
		// Each item stores its position as a string such as "0" or "1", so onSelect can parse it
		// back into selectedIndex.
		candidateItems = new ArrayList<OperatorItem>();
		for (int i = 0; i < getPositionCount(); i++) {
			OperatorItem item = new OperatorItem();
			item.setName(getPositionName(i));
			item.setIndex(Integer.toString(i));
			candidateItems.add(item);
		}

	}

	@Override
	public void showMultiOperators() {
		// Flow mode 1 builds flowItems for the flow picker. Any other mode fixes the first flow,
		// and task type "1" also fills candidateItems from the selected names.
		if (getFlowMode() == 1) {
			LogUtil.log("affairSubmitMoreChoiceCallback", " 多流向");
			flowItems = new ArrayList<OperatorItem>();
			for (int i = 0; i < getFlowNames().size(); i++) {
				LogUtil.log("getAffairsNextLxName",
						i + ":" + getFlowNames().get(i));
				OperatorItem item = new OperatorItem();
				item.setName(getFlowNames().get(i));
				item.setIndex(Integer.toString(i));
				flowItems.add(item);
			}
		} else {
			AffairsLx affairsNextLx = affairsLxList.get(0);
			flowText.setText(affairsNextLx.getLxName());
			flowLayout.setEnabled(false);
			flowText.setTextColor(this.getResources().getColor(
					R.color.color_affairs_commit_unable_text));
			if (getTaskType().equals("1")) {
				candidateItems = new ArrayList<OperatorItem>();
				LogUtil.log("affairSubmitMoreChoiceCallback",
						"size = " + getSelectedNames().size());
				for (int i = 0; i < getSelectedNames().size(); i++) {
					OperatorItem item = new OperatorItem();
					item.setName(getSelectedNames().get(i));
					item.setIndex(Integer.toString(i));
					candidateItems.add(item);
				}
			}
		}
	}

	@Override
	public void onPosSelected(String positions) {
		String operatorStr, operatorIds;
		// positions is a comma-separated list of indexes into the selected names and ids. For
		// example, "0,2" with names A,B,C yields "A,C" plus the matching ids in the same order. A
		// non-numeric entry throws NumberFormatException.
		operatorStr = getSelectedNames().get(
				Integer.parseInt(positions.split(",")[0]));
		operatorIds = getSelectedIds().get(
				Integer.parseInt(positions.split(",")[0]));

		if (positions.split(",").length > 1) {
			for (int i = 1; i < positions.split(",").length; i++) {
				operatorStr += ","
						+ getSelectedNames().get(
								Integer.parseInt(positions.split(",")[i]));
				operatorIds += ","
						+ getSelectedIds().get(
								Integer.parseInt(positions.split(",")[i]));
			}
		}
		setSelectedUsers(operatorIds);
		// Names longer than 5 characters get a four-space prefix.
		if (operatorStr.length() > 5) {
			operatorText.setText("    " + operatorStr);
		} else {
			operatorText.setText(operatorStr);
		}
	}

	@Override
	public void showOperatorList() {
	}

	@Override
	public void setSelectedNames(String selectedUser) {
		// An empty selection restores defaultOperator and warns the user. Selections longer than
		// 15 characters get a four-space prefix.
		if (TextUtils.isEmpty(selectedUser)) {
			operatorText.setText(defaultOperator);
			Toast.makeText(getApplicationContext(), "没有选中下一操作人",
					Toast.LENGTH_SHORT).show();
		} else if (selectedUser.length() > 15) {
			operatorText.setText("    " + selectedUser);
		} else {
			operatorText.setText(selectedUser);
		}
	}

	private void showSignDialog() {
		signDialog = new CommonDialog(this).builder();
		signDialog.setTitle("请输入签名密码");
		signDialog.setNegativeButton("取消", new SignCancelClickListener(this));
		signDialog.setPositiveButton("确定", new SignConfirmClickListener(this));
		signDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Every click except the back button is ignored until affairsLxList has been loaded.
		if (affairsLxList!=null) {
			if (v.getId() == R.id.new_affairs_lx) {
				// Opening the flow picker clears hasSingleOperator, so it is set again only if the
				// newly picked flow qualifies.
				hasSingleOperator = false;
				// The picker is repopulated only when hasData reports items. It is still shown
				// either way, but yes applies nothing while hasPickerData is false.
				hasPickerData = pickerScrollView
						.hasData(flowItems);
				if (hasPickerData)
				{
					pickerScrollView.setData(flowItems);
					pickerScrollView.setSelected(0);
					selectedIndex = 0;
				}
				pickerLayout.setVisibility(View.VISIBLE);
				// pageIndex 0 means the flow list, 1 the operator list and 2 the suggestion list.
				pageIndex = 0;
			} else if (v.getId() == R.id.new_affairs_opreator) { // 操作人列表
				if (hasSingleOperator) {
					Intent intent = new Intent(this, EmailReceiverListPage.class);
					// Request code 7. onActivityResult sends every non-zero code that comes back
					// with data to onOperatorSelected.
					startActivityForResult(intent, 7);
				} else {
					// Select mode "1" picks a single operator in the picker. Any other mode loads
					// the flow and opens the full operator list.
					if (affairsLxList.get(getSelectedLxIndex()).getSelectMode().equals("1")) {
						hasPickerData = pickerScrollView
								.hasData(candidateItems);
						if (hasPickerData)
						{
							pickerScrollView.setData(candidateItems);
							pickerScrollView.setSelected(0);
							selectedIndex = 0;
						}
						pickerLayout.setVisibility(View.VISIBLE);
						pageIndex = 1;
					} else {
						loadSelectedLx();
						openOperatorList(getSelectedLxIndex());
					}
				}
			} else if (v.getId() == R.id.new_affairs_suggustion) {
				// 处理建议
				hasPickerData = pickerScrollView.hasData(suggestionItems);
				if (hasPickerData)
				{
					pickerScrollView.setData(suggestionItems);
					pickerScrollView.setSelected(0);
					selectedIndex = 0;
				}
				pickerLayout.setVisibility(View.VISIBLE);
				pageIndex = 2;
			} else if (v.getId() == R.id.tv_affairs_common_submit) { // 提交事务
				checkAndSubmit();
			} else if (v.getId() == R.id.picker_yes) { // 滚轮视图数据确认点击
				if (hasPickerData)
					applyPickerSelection();
				pickerLayout.setVisibility(View.GONE);
			} else if (v.getId() == R.id.picker_no) { // 滚轮视图取消点击
				pickerLayout.setVisibility(View.GONE);
			}
		}

		if(v.getId() == R.id.bt_affairs_common_back)
			backView();
	}

	private void checkAndSubmit() {
		// Checks run in this order: a flow must be chosen (mode 1 only), then an operator when the
		// flow has more than one user id, then the single-operator placeholder. For example, ids
		// "a,b" with the label still at its prompt show a hint and stop.
		if (getFlowMode() == 1
				&& flowText.getText().equals("请选择流向")) {
			showHint(this, "请选择流向");
		} else if (affairsLxList.get(getSelectedLxIndex()).getUserIds()
				.split(",").length > 1
				&& operatorText.getText().equals("请选择操作人")) {
			showHint(this, "请选择操作人");
		} else {
			if (hasSingleOperator) {
				String operatorName = operatorText.getText().toString();
				// endsWith also matches the placeholder when it carries the four-space prefix.
				if (TextUtils.isEmpty(operatorName)
						|| operatorName.endsWith(defaultOperator)) {
					Toast.makeText(this, "请选择下一操作人", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			if("1".equals(signMode))
				showSignDialog();
			else
				submitAffairs();
		}
	}

	private void submitAffairs() {
		// Only page type 1 submits here; any other page type makes this call do nothing.
		if (getPageType() == 1) {
			submitOpinion(suggestionEdit.getText().toString());
		}
	}

	@Override
	public void onSelect(OperatorItem item) {
		System.out.println("选择：" + item.getIndex() + "--类型：" + item.getName());
		// The index string was set when the item list was built, so it parses back to the row
		// position.
		selectedIndex = Integer.valueOf(item.getIndex());
	}

	/** PickerView确定选择按钮 **/
	private void applyPickerSelection() {
		if (pageIndex == 2) {
			// Suggestions longer than 20 characters are indented. The text is also copied into the
			// edit box, which is what gets submitted.
			if (getSuggestion(selectedIndex).length() > 20) {
				suggestionText.setText("    " + getSuggestion(selectedIndex));
			} else {
				suggestionText.setText(getSuggestion(selectedIndex));
			}
			suggestionEdit.setText(getSuggestion(selectedIndex));
		} else if (pageIndex == 1) {
			// The row index becomes the option index, and the user id is taken from the flow's ids
			// at that index. For example, ids "u1,u2,u3" with index 1 gives "u2".
			operatorText.setText(getSelectedNames().get(selectedIndex));
			setOptionIndex(selectedIndex);
			setSelectedUsers(affairsLxList.get(getSelectedLxIndex()).getUserIds()
					.split(",")[getOptionIndex()]);
		} else if (pageIndex == 0) {
			// Choosing a flow records it and resets the operator label to its prompt before the
			// node type and id count decide how the operator row behaves.
			setSelectedLxIndex(selectedIndex);
			AffairsLx affairsNextLx = affairsLxList.get(selectedIndex);
			flowText.setText(affairsNextLx.getLxName());
			operatorLayout.setEnabled(true);

			operatorText.setText("请选择操作人");
			operatorText.setTextColor(this.getResources().getColor(
					R.color.color_affairs_commit_able_text));
			// Node type "20" shows the no-operator label and locks the row.
			if (affairsNextLx.getNodeType().equals("20")) {
				operatorLayout.setEnabled(false);
				operatorText.setText("该流向无操作人");
				operatorText.setTextColor(this.getResources().getColor(
						R.color.color_affairs_commit_unable_text));
			} else if (affairsNextLx.getUserIds().split(",").length == 1) {
				// A single id needs no picking: option 0 is set and the ids are used directly.
				setOptionIndex(0);
				// 操作人里面没有0-0的话，表示下一操作人中只有一个人，就直接跳过，不弹出选择操作人界面了
				if (affairsNextLx.getUserIds().endsWith("0-0")) {
					hasSingleOperator = true;
					defaultOperator = affairsNextLx.getUserNames();
					operatorText.setText(affairsNextLx.getUserNames());
					setSelectedUsers(affairsNextLx.getUserIds());
					operatorLayout.setEnabled(true);
				} else {
					operatorText.setText(affairsNextLx.getUserNames());
					operatorLayout.setEnabled(false);
					operatorText.setTextColor(this.getResources().getColor(
							R.color.color_affairs_commit_unable_text));
					setSelectedUsers(affairsNextLx.getUserIds());
				}
			} else {
				// 用户手动从操作人列表中选择用户
				if ("1".equals(affairsLxList.get(selectedIndex).getSelectMode())) {
					loadSelectedLx();
					String[] names = affairsLxList.get(selectedIndex).getUserNames()
							.split(",");
					candidateItems = new ArrayList<OperatorItem>();
					for (int i = 0; i < names.length; i++) {
						OperatorItem item = new OperatorItem();
						item.setName(names[i]);
						item.setIndex(Integer.toString(i));
						candidateItems.add(item);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored. Request code 0 goes to the position handler and every
		// other code to the operator handler.
		if (data != null) {
			LogUtil.log("", "onActivityResult data =" + data);
			if (requestCode == 0) {
				onPosSelectResult(requestCode, resultCode, data);
			} else {
				onOperatorSelected(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the picker reference before the superclass teardown.
		pickerScrollView = null;
		super.onDestroy();
	}
}
