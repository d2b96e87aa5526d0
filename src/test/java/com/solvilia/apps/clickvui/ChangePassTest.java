/*
 * Drives ChangePassActivity against the backend replacement: open builds the screen for a user id,
 * and save types both password fields, presses save and returns the text of the alert that
 * follows. The last test then logs in through LoginTest's helpers to show the backend now holds
 * the new password.
 */
package com.solvilia.apps.clickvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.solvilia.apps.clickvui.view.activity.ChangePassActivity;
import com.solvilia.apps.clickvui.view.activity.LoginActivity;
import com.solvilia.apps.clickvui.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The password checks, a refused change, and a change that the next login must use. */
public class ChangePassTest extends AppTest {

	/**
	 * Only the "userid" extra is given; the screen needs nothing else to send a change.
	 */
	private static ChangePassActivity open(String userId) {
		Intent intent = new Intent(context(), ChangePassActivity.class).putExtra("userid", userId);
		return Robolectric.buildActivity(ChangePassActivity.class, intent).setup().get();
	}

	private static String save(ChangePassActivity activity, String password, String again) throws Exception {
		// Taken before the click so nextAlert waits for a new alert instead of returning one left
		// by an earlier save in the same test.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) activity.findViewById(R.id.edit_password)).setText(password);
		((EditText) activity.findViewById(R.id.edit_repassword)).setText(again);
		activity.findViewById(R.id.bt_save).performClick();
		return nextAlert(before);
	}

	@Test
	public void passwordsAreCheckedBeforeTheyAreSent() throws Exception {
		ChangePassActivity activity = open("1");
		// Both checks fail in the screen itself: an empty password, then two that differ in one
		// letter.
		assertEquals("Mật khẩu không được để trống", save(activity, "", ""));
		assertEquals("Mật khẩu không giống nhau", save(activity, "abc", "abd"));
	}

	@Test
	public void unknownOrMissingUserIsRefused() throws Exception {
		// User 99 is unknown to the backend, so the change is refused and the screen stays open
		// for another try.
		ChangePassActivity activity = open("99");
		assertEquals("Không thay đổi được mật khẩu", save(activity, "moi", "moi"));
		assertFalse(activity.isFinishing());
		// Opened with no extras, as its menu allows for: no user to change.
		ChangePassActivity bare = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
		// Without extras there is no user id, and the same refusal shows.
		assertEquals("Không thay đổi được mật khẩu", save(bare, "moi", "moi"));
	}

	@Test
	public void changedPasswordClosesTheScreenAndLogsIn() throws Exception {
		ChangePassActivity activity = open("1");
		assertEquals("Thay đổi được mật khẩu thành công", save(activity, "moi", "moi"));
		// The success alert's button finishes the screen; the idle runs what the click posts to
		// the main looper.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		// A fresh form with an empty "groupid", as SplashActivity opens it, so it does not forward
		// to a saved account.
		LoginActivity login = LoginTest.loginForm(new Intent(context(), LoginActivity.class).putExtra("groupid", ""));
		LoginTest.login(login, "lan", "123456");
		// The old password 123456 for lan no longer works.
		assertTrue(nextAlert(null).startsWith("Tên đăng nhập hoặc mật khẩu không đúng"));
		LoginTest.login(login, "lan", "moi");
		// The new password opens MainActivity.
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}
}
