/*
 * Drives app start-up under Robolectric from the package's launcher intent. The splash must show
 * its GifWebView and start nothing until the main looper has run for two seconds. It must then
 * finish and start LoginActivity, which the helper builds from that same intent. Each test varies
 * the accounts saved through AppTest's saveAccount before launch and checks where login leads: the
 * form stays with none, MainActivity opens with one, and GroupActivity opens with two.
 */
package com.solvilia.apps.clickvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solvilia.apps.clickvui.utils.GifWebView;
import com.solvilia.apps.clickvui.view.activity.GroupActivity;
import com.solvilia.apps.clickvui.view.activity.LoginActivity;
import com.solvilia.apps.clickvui.view.activity.MainActivity;
import com.solvilia.apps.clickvui.view.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start command of the README: the launcher intent through the splash. */
public class StartTest extends AppTest {

	/** Starts the launcher activity, lets the splash run out, and starts the login screen. */
	private LoginActivity launch() {
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		assertTrue(((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0) instanceof GifWebView);
		// Checked before the looper runs, so a splash that started the next screen at once, rather
		// than after its delay, fails here.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		// Moves the main looper's clock on two seconds and runs the tasks that fall due, so the
		// splash must hand over within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		Intent toLogin = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
	}

	@Test
	public void noSavedAccountShowsTheLoginForm() {
		LoginActivity login = launch();
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.bt_login).isShown());
	}

	@Test
	public void oneSavedAccountOpensMain() {
		// Saved before launch, so the login screen can find the account as soon as it is created.
		saveAccount(1, "1", "1", "1", "lan");
		LoginActivity login = launch();
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("1", main.getStringExtra("userid"));
		assertTrue(Robolectric.buildActivity(MainActivity.class, main).setup().get().findViewById(R.id.pager).isShown());
	}

	@Test
	public void severalSavedAccountsOpenGroup() {
		saveAccount(1, "1", "1", "1", "lan");
		saveAccount(2, "2", "4", "2", "minh");
		LoginActivity login = launch();
		assertEquals(GroupActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
