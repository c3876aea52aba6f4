/*
 * Builds, in code, a confirm button above a multiple-choice list. It fills the list from the names
 * and ids in the launching intent, or from a getReceivers request when no names are given. On
 * confirm it returns the checked rows. names and ids are parallel lists, so one position gives
 * both the shown name and the returned id.
 */
package com.belsario.affairs.business.affairs.qxjz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.belsario.affairs.business.affairs.controller.NewSubmitPageFun;
import com.belsario.core.util.WebService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择操作人：列出传入的姓名，没有传入时列出服务应答的收件人。可多选，返回所选行的位置、姓名与id，各以 "," 连接
 */
public class EmailReceiverListPage extends Activity {
	private final List<String> names = new ArrayList<String>(), ids = new ArrayList<String>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button confirm = new Button(this);
		confirm.setId(android.R.id.button1);
		confirm.setText("确定");
		confirm.setOnClickListener(v -> confirm());
		listView = new ListView(this);
		listView.setId(android.R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(confirm);
		layout.addView(listView);
		setContentView(layout);
		String given = getIntent().getStringExtra("names");
		if (given != null) {
			names.addAll(Arrays.asList(given.split(",")));
			// Expects an ids extra with one entry per name, matched by position.
			ids.addAll(Arrays.asList(getIntent().getStringExtra("ids").split(",")));
			showNames();
		} else {
			WebService.post(NewSubmitPageFun.getServiceUrl(this), rows -> {
				// Starts at 1 because row 0 holds the reply root's own attributes, not a receiver.
				for (int i = 1; i < rows.size(); i++) {
					names.add(rows.get(i).get("userName"));
					ids.add(rows.get(i).get("userId"));
				}
				showNames();
			}, (code, message) -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show(), "method", "getReceivers");
		}
	}

	private void showNames() {
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
	}

	private void confirm() {
		List<String> positions = new ArrayList<String>(), chosenNames = new ArrayList<String>(),
				chosenIds = new ArrayList<String>();
		for (int i = 0; i < names.size(); i++) {
			if (listView.isItemChecked(i)) {
				positions.add(Integer.toString(i));
				chosenNames.add(names.get(i));
				chosenIds.add(ids.get(i));
			}
		}
		// Checking rows 0 and 2 of A, B, C returns positions "0,2", names "A,C" and the two
		// matching ids. With nothing checked, all three are empty strings.
		setResult(RESULT_OK, new Intent().putExtra("positions", String.join(",", positions))
				.putExtra("names", String.join(",", chosenNames)).putExtra("ids", String.join(",", chosenIds)));
		finish();
	}
}
