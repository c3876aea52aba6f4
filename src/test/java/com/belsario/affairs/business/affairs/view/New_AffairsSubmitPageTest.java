/*
 * Drives New_AffairsSubmitPage against the stub server. Each test opens the page for a task code
 * whose flows, operators and opinions come from the stub's data. It then makes choices through the
 * real views (picker drags, clicks, the receiver list activity, the sign dialog) and checks the
 * resulting texts and toasts. Submit toasts echo the stub's reply, so their text shows which flow,
 * user ids and opinion were sent. open resets the app singletons and waits for the template to
 * load, so a test may call it several times.
 */
package com.belsario.affairs.business.affairs.view;

import static com.belsario.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsario.TestSupport;
import com.belsario.affairs.R;
import com.belsario.affairs.business.affairs.qxjz.EmailReceiverListPage;
import com.belsario.database.dao.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class New_AffairsSubmitPageTest {
	private New_AffairsSubmitPage page;

	/**
	 * With sign "1", submitting first opens signDialog, as signaturePasswordIsChecked relies on.
	 * The await returns once affairsLxList is set from the template reply, and fails after 500
	 * rounds of 10 ms.
	 */
	private void open(String taskCode, String sign) throws Exception {
		TestSupport.setUp();
		page = Robolectric.buildActivity(New_AffairsSubmitPage.class, new Intent().putExtra("Sfqyqm", sign)
				.putExtra("taskCode", taskCode).putExtra("title", "").putExtra("pageType", 1).putExtra("taskType", "1"))
				.setup().get();
		await(() -> page.affairsLxList != null);
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		page.findViewById(id).performClick();
	}

	/** Opens the picker from a row, drags it down by some rows and confirms. */
	private void pick(int row, int rows) {
		click(row);
		View picker = page.findViewById(R.id.pickerscrlllview);
		// The drag is rows × 40 × density pixels upward. For example, rows 1 at density 1.0 gives
		// y = 460, a 40 px drag, while rows 0 moves nothing and keeps the first item.
		float y = 500 - rows * 40 * page.getResources().getDisplayMetrics().density;
		// All three events share time 0 and x 0, so the picker sees a straight vertical drag that
		// ends where it moved.
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
		click(R.id.picker_yes);
	}

	/**
	 * The check waits instead of asserting once because the submit reply reaches the main looper
	 * later. String.valueOf turns a missing toast into "null" so the wait keeps going, and
	 * startsWith allows checking only a prefix.
	 */
	private static void toast(String text) {
		await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
	}

	@Test
	public void submitsToTheChosenFlowAndOperator() throws Exception {
		open("T100", "0");
		pick(R.id.new_affairs_lx, 0);
		pick(R.id.new_affairs_opreator, 1);
		assertEquals("王五", text(R.id.tv_new_affairs_opreator));
		pick(R.id.new_affairs_suggustion, 1);
		click(R.id.tv_affairs_common_submit);
		// The stub answers 已提交至 + flow name + （user ids）： + opinion, so this pins flow 部门审核, user
		// id u1003 for 王五 and opinion 不同意.
		toast("已提交至部门审核（u1003）：不同意");
	}

	@Test
	public void templateChoosesTheHook() throws Exception {
		// Each task's template decides how the operator row is filled: a fallback text (T200), a
		// ready name (T300) or a candidate list (T400).
		open("T200", "0");
		assertEquals("该流向无操作人", text(R.id.tv_new_affairs_opreator));
		open("T300", "0");
		assertEquals("李四", text(R.id.tv_new_affairs_opreator));
		open("T400", "0");
		assertEquals("王五", page.candidateItems.get(1).getName());
		open("T100", "0");
		assertEquals("办结", page.flowItems.get(1).getName());
	}

	@Test
	public void missingChoicesAreRefused() throws Exception {
		open("T100", "0");
		// These toasts are asserted at once, without await, so the page raises them itself before
		// any reply.
		click(R.id.tv_affairs_common_submit);
		assertEquals("请选择流向", ShadowToast.getTextOfLatestToast());
		pick(R.id.new_affairs_lx, 0);
		click(R.id.tv_affairs_common_submit);
		assertEquals("请选择操作人", ShadowToast.getTextOfLatestToast());
		pick(R.id.new_affairs_lx, 1);
		// Emptying suggestionItems makes confirming the suggestion picker a no-choice case, which
		// leaves the placeholder text in the row.
		page.suggestionItems.clear();
		click(R.id.new_affairs_suggustion);
		click(R.id.picker_yes);
		assertEquals("请选择处理建议", text(R.id.tv_new_affairs_suggestion));
		// T500's flow needs a next operator picked from the receiver list, which this submit
		// lacks.
		open("T500", "0");
		click(R.id.tv_affairs_common_submit);
		assertEquals("请选择下一操作人", ShadowToast.getTextOfLatestToast());
	}

	/** Runs the receiver list that the page started, checks rows and hands the result back. */
	private void chooseReceivers(int requestCode, int... rows) {
		// The request code tells which field the result feeds: 0 for T400's operator row and 7 for
		// T500.
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		// The list is built from the exact intent the page sent, so it sees the page's extras; its
		// rows load asynchronously, hence the await.
		EmailReceiverListPage list = Robolectric.buildActivity(EmailReceiverListPage.class, started.intent).setup().get();
		ListView listView = list.findViewById(android.R.id.list);
		await(() -> listView.getCount() > 0);
		for (int row : rows) {
			listView.setItemChecked(row, true);
		}
		list.findViewById(android.R.id.button1).performClick();
		// receiveResult delivers the list's result intent to the page as if the list had finished.
		shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
	}

	@Test
	public void operatorAndReceiverLists() throws Exception {
		open("T400", "0");
		click(R.id.new_affairs_opreator);
		chooseReceivers(0, 0, 1);
		// Rows 0 and 1 are joined with a comma into the operator row.
		assertEquals("李四,王五", text(R.id.tv_new_affairs_opreator));
		open("T500", "0");
		click(R.id.new_affairs_opreator);
		chooseReceivers(7, 0);
		click(R.id.tv_affairs_common_submit);
		// Only the prefix is fixed, because the stub lists receivers in property-set iteration
		// order, so row 0's id varies.
		toast("已提交至转发（u100");
	}

	@Test
	public void signaturePasswordIsChecked() throws Exception {
		open("T300", "1");
		// The user is saved after open because open's setUp clears the UserDao singleton; the
		// stub's checkSign looks up the sign password by account zhangsan.
		UserDao.getInstance(page).saveUser("zhangsan", "", "", "", "", "", "", "", "", "", "", "", "", "");
		click(R.id.tv_affairs_common_submit);
		EditText password = page.signDialog.findViewById(android.R.id.edit);
		password.setText("sign000");
		page.signDialog.findViewById(android.R.id.button1).performClick();
		toast("签名密码错误");
		password.setText("sign123");
		page.signDialog.findViewById(android.R.id.button1).performClick();
		toast("已提交至主管审批（u1002）：");
		// The stub answers a correct sign password with code 201, after which the page submits and
		// closes signDialog.
		assertFalse(page.signDialog.isShowing());
	}
}
