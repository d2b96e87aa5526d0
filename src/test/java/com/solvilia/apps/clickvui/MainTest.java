/*
 * Tests MainActivity for users of the backend replacement through its pager of five tabs, reached
 * by position: 0 holds the quizzes, 1 the drug list, 2 the report, 3 the outlet profile and 4 the
 * contact text. Helpers pick out ad dialogs among all shown dialogs, switch tabs and read text
 * views, while waitFor runs the main looper so Volley replies land before each check.
 */
package com.solvilia.apps.clickvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvilia.apps.clickvui.view.activity.ChangePassActivity;
import com.solvilia.apps.clickvui.view.activity.GroupActivity;
import com.solvilia.apps.clickvui.view.activity.LoginActivity;
import com.solvilia.apps.clickvui.view.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs: its tabs, the ads, the push reload, the settings menu and the back key. */
public class MainTest extends AppTest {

	/**
	 * Robolectric keeps every dialog ever shown, so only those still showing and holding the ad's
	 * bt_click button count.
	 */
	private static List<Dialog> adDialogs() {
		List<Dialog> shown = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.bt_click) != null) {
				shown.add(dialog);
			}
		}
		return shown;
	}

	/**
	 * Returns the root view of the fragment at that position, waiting because the pager adds
	 * fragments through a transaction that runs on the looper.
	 */
	private static View tab(MainActivity activity, int position) throws InterruptedException {
		// Without the smooth scroll, which Robolectric never draws to its end.
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
		// The tag FragmentPagerAdapter gives each page's fragment: "android:switcher:", the pager
		// id, ":" and the position, such as 2 for the report tab.
		String tag = "android:switcher:" + R.id.pager + ":" + position;
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		// The support library wraps each fragment's own view in a frame.
		return ((ViewGroup) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()).getChildAt(0);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void quizAnswersAreJudgedAndDropped() throws Exception {
		// User lan of group 1, whose quiz list holds two questions.
		MainActivity activity = startMain("1", "1", "1", "lan").get();
		ListView quizzes = (ListView) activity.findViewById(R.id.lv_data);
		waitFor(() -> quizzes.getAdapter() != null);
		assertEquals(2, quizzes.getAdapter().getCount());
		// The first answer of the first question is right: a congratulation toast, and the
		// question leaves the list.
		quizzes.getAdapter().getView(0, null, quizzes).findViewById(R.id.rb_answer1).performClick();
		waitFor(() -> quizzes.getAdapter().getCount() == 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Chúc mừng bạn đã trả lời đúng"));
		// The first answer of the remaining question is wrong: the regret toast, and it leaves the
		// list too.
		quizzes.getAdapter().getView(0, null, quizzes).findViewById(R.id.rb_answer1).performClick();
		waitFor(() -> quizzes.getAdapter().getCount() == 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Rất tiếc bạn đã trả lời sai"));
		View report = tab(activity, 2);
		// Both answers count as clicks on the report tab, right or wrong.
		waitFor(() -> text(report, R.id.tv_click_quiz).equals("Số lần click: 2"));
	}

	@Test
	public void reusedQuizRowShowsOnlyItsOwnAnswers() throws Exception {
		// User hoa of group 5.
		MainActivity activity = startMain("3", "5", "1", "hoa").get();
		ListView quizzes = (ListView) activity.findViewById(R.id.lv_data);
		waitFor(() -> quizzes.getAdapter() != null);
		View row = quizzes.getAdapter().getView(0, null, quizzes);
		// Answering drops the first question, so the next one moves to position 0.
		row.findViewById(R.id.rb_answer2).performClick();
		waitFor(() -> quizzes.getAdapter().getCount() == 1);
		// The list binds the next question into the same row; its second answer is empty.
		quizzes.getAdapter().getView(0, row, quizzes);
		RadioButton second = (RadioButton) row.findViewById(R.id.rb_answer2);
		// No text and no check carry over from the previous question in that row.
		assertEquals("", second.getText().toString());
		assertFalse(second.isChecked());
	}

	@Test
	public void adIsShownAndItsButtonRecordsTheClick() throws Exception {
		// Starting the screen alone fetches the ads and shows one dialog.
		startMain("1", "1", "1", "lan");
		waitFor(() -> adDialogs().size() == 1);
		Dialog ad = adDialogs().get(0);
		assertEquals("Khuyến mãi Vitamin C", ((TextView) ad.findViewById(R.id.tv_title)).getText().toString());
		// The button records the click and closes the dialog.
		ad.findViewById(R.id.bt_click).performClick();
		waitFor(() -> !ad.isShowing());
		// A new MainActivity for the same user, whose report shows the one click.
		MainActivity again = startMain("1", "1", "1", "lan").get();
		View report = tab(again, 2);
		waitFor(() -> text(report, R.id.tv_click).equals("Số lần click: 1"));
		// The clicked ad is not shown again to this user.
		assertTrue(adDialogs().isEmpty());
	}

	@Test
	public void pushOfNewAdsFetchesThemAgain() throws Exception {
		startMain("1", "1", "1", "lan");
		waitFor(() -> adDialogs().size() == 1);
		// A push with the receive action and a "message" extra makes the screen fetch the ads
		// again, so a second dialog shows.
		context().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Có quảng cáo mới"));
		waitFor(() -> adDialogs().size() == 2);
	}

	@Test
	public void tabsMadeAgainKeepOneQueueAndReceiverUntilDestroyed() throws Exception {
		int before = queues();
		ActivityController<MainActivity> controller = startMain("1", "1", "1", "lan");
		waitFor(() -> adDialogs().size() == 1);
		tab(controller.get(), 2);
		// Queue count once the report tab exists; making views again must not raise it.
		int running = queues();
		// Going to tab 4 and back makes the ads tab's view again, which fetches the ads once more
		// and shows a second dialog.
		tab(controller.get(), 4);
		tab(controller.get(), 0);
		waitFor(() -> adDialogs().size() == 2);
		tab(controller.get(), 2);
		assertEquals(running, queues());
		// One push must give exactly one more dialog, so a receiver left by an earlier view would
		// show up here.
		context().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Có quảng cáo mới"));
		waitFor(() -> adDialogs().size() == 3);
		// Sleeping and idling once more lets a late duplicate reply land before the count is
		// checked.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, adDialogs().size());
		controller.pause().stop().destroy();
		// After destroy, at most one queue more than before the test stays alive.
		waitFor(() -> queues() <= before + 1);
	}

	@Test
	public void leavesFallOnTheQuizTabUntilItIsDestroyed() throws Exception {
		// User minh of group 4, whose quiz tab has the falling leaves.
		ActivityController<MainActivity> controller = startMain("2", "4", "2", "minh");
		ViewGroup leaves = (ViewGroup) controller.get().findViewById(R.id.main_layout);
		// Leaves are image views added to main_layout after its first child.
		waitFor(() -> leaves.getChildCount() > 1);
		ImageView leaf = (ImageView) leaves.getChildAt(1);
		assertNotNull(leaf.getDrawable());
		// idleFor advances the looper clock by 8 seconds, so the leaf's animation moves it down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertTrue(leaf.getTranslationY() > 0);
		controller.pause().stop().destroy();
		// Count taken at destroy; 7 real seconds of idling must add no leaf.
		int count = leaves.getChildCount();
		long end = System.currentTimeMillis() + 7000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(count, leaves.getChildCount());
	}

	@Test
	public void drugIconsSellCancelAndResetAfterFive() throws Exception {
		MainActivity activity = startMain("1", "1", "1", "lan").get();
		ListView drugs = (ListView) tab(activity, 1).findViewById(R.id.list_data);
		waitFor(() -> drugs.getAdapter() != null);
		assertEquals(2, drugs.getAdapter().getCount());
		View row = drugs.getAdapter().getView(0, null, drugs);
		assertEquals("Vitamin C 500mg", text(row, R.id.tv_name));
		ImageView first = (ImageView) row.findViewById(R.id.view_drug1);
		// A first tap on an unselected icon sells: the success toast and the colored drawable.
		first.performClick();
		waitFor(() -> "Giới thiệu thành công".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.vitamin, shadowOf(first.getDrawable()).getCreatedFromResId());
		// A second tap cancels: the cancel toast and the gray drawable.
		first.performClick();
		waitFor(() -> "Hủy giới thiệu thành công".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.vitamin_gray, shadowOf(first.getDrawable()).getCreatedFromResId());
		int[] icons = { R.id.view_drug1, R.id.view_drug2, R.id.view_drug3, R.id.view_drug4, R.id.view_drug5 };
		// All five icons tapped, the first unselected again after the cancel, so five end selected
		// and the confirm dialog asks about 5 products.
		for (int id : icons) {
			row.findViewById(id).performClick();
		}
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hôm nay bạn đã giới thiệu được 5 sản phẩm đúng không?", shadowOf(confirm).getMessage().toString());
		// Confirming turns every icon of the row gray again.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : icons) {
			ImageView icon = (ImageView) row.findViewById(id);
			assertEquals(R.drawable.vitamin_gray, shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	/**
	 * Waits on the toast count rather than its text, since two taps may show the same text.
	 */
	private static void tapAndWait(View icon) throws InterruptedException {
		int shown = ShadowToast.shownToastCount();
		icon.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
	}

	@Test
	public void drugRowsKeepTheirOwnSelectionAndSales() throws Exception {
		MainActivity activity = startMain("1", "1", "1", "lan").get();
		// Found without switching tabs, as the pager has already built tab 1 next to tab 0.
		ListView drugs = (ListView) activity.findViewById(R.id.list_data);
		waitFor(() -> drugs.getAdapter() != null);
		View row = drugs.getAdapter().getView(0, null, drugs);
		tapAndWait(row.findViewById(R.id.view_drug1));
		// Row 1 gets its own view for its sale.
		tapAndWait(drugs.getAdapter().getView(1, null, drugs).findViewById(R.id.view_drug1));
		// Scrolled off and back: the list binds the first row again into the same view.
		drugs.getAdapter().getView(0, row, drugs);
		ImageView first = (ImageView) row.findViewById(R.id.view_drug1);
		// After rebinding, row 0 keeps its own selection, not row 1's.
		assertEquals(R.drawable.vitamin, shadowOf(first.getDrawable()).getCreatedFromResId());
		// Cancelling row 0's sale leaves only row 1's drug on the report.
		tapAndWait(first);
		assertEquals("Hủy giới thiệu thành công", ShadowToast.getTextOfLatestToast());
		View report = tab(activity, 2);
		ListView sales = (ListView) report.findViewById(R.id.list_drug);
		waitFor(() -> sales.getAdapter() != null);
		assertEquals(1, sales.getAdapter().getCount());
		// The name is followed by ": ".
		assertEquals("Vitamin tổng hợp: ", text(sales.getAdapter().getView(0, null, sales), R.id.tv_name));
	}

	@Test
	public void reportShowsSalesClicksAnswersAndTheRecord() throws Exception {
		MainActivity activity = startMain("1", "1", "1", "lan").get();
		ListView drugs = (ListView) activity.findViewById(R.id.list_data);
		waitFor(() -> drugs.getAdapter() != null);
		// Sells the second drug once.
		drugs.getAdapter().getView(1, null, drugs).findViewById(R.id.view_drug1).performClick();
		waitFor(() -> "Giới thiệu thành công".equals(ShadowToast.getTextOfLatestToast()));
		View report = tab(activity, 2);
		ListView sales = (ListView) report.findViewById(R.id.list_drug);
		waitFor(() -> sales.getAdapter() != null);
		View row = sales.getAdapter().getView(0, null, sales);
		assertEquals("Vitamin tổng hợp: ", text(row, R.id.tv_name));
		// Its total reads as 1 product.
		assertEquals("1 sản phẩm", text(row, R.id.tv_total));
		// Then the record line with 1 click, and a quiz click count of 0 for a user who answered
		// nothing.
		waitFor(() -> text(report, R.id.tv_rank).equals("Kỷ lục hiện tại của khu vực là 1 click"));
		waitFor(() -> text(report, R.id.tv_click_quiz).equals("Số lần click: 0"));
	}

	@Test
	public void profileShowsTheOutletAndUsername() throws Exception {
		// Tab 3 for outlet 2 shows its name, address and phone, and the username under tv_id.
		View profile = tab(startMain("2", "4", "2", "minh").get(), 3);
		waitFor(() -> text(profile, R.id.tv_outlet_name).equals("Nhà thuốc Minh Châu"));
		assertEquals("45 Trần Phú, Hà Đông, Hà Nội", text(profile, R.id.tv_outlet_address));
		assertEquals("0243355 6789", text(profile, R.id.tv_outlet_phone));
		assertEquals("minh", text(profile, R.id.tv_id));
	}

	@Test
	public void contactTabShowsTheContactText() throws Exception {
		// Tab 4's fragment view is itself the TextView with the contact string.
		View contact = tab(startMain("1", "1", "1", "lan").get(), 4);
		assertEquals(context().getString(R.string.contact), ((TextView) contact).getText().toString());
	}

	@Test
	public void settingsOpenChangePassword() throws Exception {
		MainActivity activity = startMain("1", "1", "1", "lan").get();
		// The setting menu item opens the dialog titled "Cài đặt"; its item 0 starts
		// ChangePassActivity with main's own "userid".
		shadowOf(activity).clickMenuItem(R.id.action_setting);
		waitFor(() -> "Cài đặt".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent change = nextStarted(activity);
		assertEquals(ChangePassActivity.class.getName(), change.getComponent().getClassName());
		assertEquals("1", change.getStringExtra("userid"));
	}

	@Test
	public void settingsAddAnAccountThroughTheLoginForm() throws Exception {
		// Slot 1 is saved first, so the added account goes into slot 2.
		saveAccount(1, "1", "1", "1", "lan");
		MainActivity activity = startMain("1", "1", "1", "lan").get();
		shadowOf(activity).clickMenuItem(R.id.action_setting);
		waitFor(() -> "Cài đặt".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent add = nextStarted(activity);
		// The form opened by the add item forwards nowhere: no started screen, a shown login
		// button and a back action in its menu.
		LoginActivity form = LoginTest.loginForm(add);
		assertNull(shadowOf(form).getNextStartedActivity());
		assertTrue(form.findViewById(R.id.bt_login).isShown());
		RoboMenu menu = new RoboMenu(form);
		form.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.action_back));
		// Logging in another user leads to GroupActivity instead of MainActivity and saves slot 2.
		LoginTest.login(form, "minh", "123456");
		assertEquals(GroupActivity.class.getName(), nextStarted(form).getComponent().getClassName());
		assertEquals("2", context().getSharedPreferences("speedup.srf.user_info", 0).getString("speedup.userid_2", ""));

		// A second form from the same intent; its back action reopens MainActivity for the account
		// its extras still name.
		LoginActivity back = LoginTest.loginForm(add);
		shadowOf(back).clickMenuItem(R.id.action_back);
		Intent main = shadowOf(back).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("1", main.getStringExtra("userid"));
	}

	@Test
	public void backKeyLeavesOnlyWhenConfirmed() throws Exception {
		MainActivity activity = startMain("1", "1", "1", "lan").get();
		// Back asks first: "Không" keeps the activity, "Có" finishes it.
		activity.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bạn có muốn thoát ứng dụng?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
