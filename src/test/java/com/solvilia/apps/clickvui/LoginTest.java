/*
 * Covers LoginActivity and GroupActivity over the preferences file that holds saved accounts: a
 * refused login, a first login saved into slot 1, a backend that is down, picking a saved account
 * from the list, and a "groupid" extra that opens a saved account at once. loginForm and login are
 * reused by ChangePassTest and MainTest.
 */
package com.solvilia.apps.clickvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilia.apps.clickvui.view.activity.GroupActivity;
import com.solvilia.apps.clickvui.view.activity.LoginActivity;
import com.solvilia.apps.clickvui.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Logging in, picking a saved account, opening a given account. */
public class LoginTest extends AppTest {

	/**
	 * setup runs the activity through create, start and resume, so any forwarding done while the
	 * form is created has already happened when this returns.
	 */
	static LoginActivity loginForm(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/**
	 * Types both fields and presses login; the reply arrives later on the main looper, so callers
	 * wait for its effect.
	 */
	static void login(LoginActivity activity, String username, String password) {
		((EditText) activity.findViewById(R.id.edit_username)).setText(username);
		((EditText) activity.findViewById(R.id.edit_password)).setText(password);
		activity.findViewById(R.id.bt_login).performClick();
	}

	/**
	 * The same file and key names that AppTest.saveAccount writes.
	 */
	private static SharedPreferences accounts() {
		return context().getSharedPreferences("speedup.srf.user_info", Context.MODE_PRIVATE);
	}

	private static Intent launched() {
		// The empty "groupid" matches what SplashActivity puts, which leaves the form on screen.
		return new Intent(context(), LoginActivity.class).putExtra("groupid", "");
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity activity = loginForm(launched());
		login(activity, "lan", "sai");
		assertTrue(nextAlert(null).startsWith("Tên đăng nhập hoặc mật khẩu không đúng"));
		// No screen started and the account count stays at its default 0, so a refused login saves
		// nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, accounts().getInt("speedup.account", 0));
	}

	@Test
	public void firstLoginIsSavedAndOpensMain() throws Exception {
		LoginActivity activity = loginForm(launched());
		login(activity, "minh", "123456");
		Intent main = nextStarted(activity);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Backend user 2 belongs to group 4 and outlet 2, and these reach MainActivity as extras.
		assertEquals("2", main.getStringExtra("userid"));
		assertEquals("4", main.getStringExtra("groupid"));
		assertEquals("2", main.getStringExtra("outletid"));
		// The count key becomes 1, and slot 1 gets the username and user id.
		assertEquals(1, accounts().getInt("speedup.account", 0));
		assertEquals("minh", accounts().getString("speedup.username_1", ""));
		assertEquals("2", accounts().getString("speedup.userid_1", ""));
	}

	@Test
	public void serverDownShowsTheError() throws Exception {
		// Stopped before the form exists, so the request cannot connect; the test only expects the
		// alert to contain "Connect".
		backend.stop();
		LoginActivity activity = loginForm(launched());
		login(activity, "lan", "123456");
		assertTrue(nextAlert(null).contains("Connect"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void groupListsSavedAccountsAndOpensThePickedOne() {
		// Two saved slots, and the list holds one row per slot.
		saveAccount(1, "1", "1", "1", "lan");
		saveAccount(2, "2", "4", "2", "minh");
		GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_data);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is slot 2, minh in group 4; its label joins the username and a title with " - ".
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("minh - THUỐC TIÊU HÓA", ((TextView) row.findViewById(R.id.tv_group)).getText().toString());
		// Clicking the row opens MainActivity with that slot's extras and finishes the list.
		row.performClick();
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("2", main.getStringExtra("userid"));
		assertEquals("minh", main.getStringExtra("username"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void groupIdExtraOpensThatSavedAccount() {
		saveAccount(1, "1", "1", "1", "lan");
		saveAccount(2, "3", "5", "1", "hoa");
		// Group 5 matches only slot 2, so the form opens hoa's MainActivity during setup, with no
		// login request and no wait.
		LoginActivity activity = loginForm(new Intent(context(), LoginActivity.class).putExtra("groupid", "5"));
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("3", main.getStringExtra("userid"));
		assertEquals("hoa", main.getStringExtra("username"));
		// The login button gets no listener when the form forwards.
		assertFalse(activity.findViewById(R.id.bt_login).hasOnClickListeners());
	}
}
