package com.solvilia.apps.clickvui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

import com.android.volley.CacheDispatcher;

import com.solvilia.apps.clickvui.view.activity.MainActivity;

/** Runs each test against a fresh backend replacement on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		// The support library's singleton outlives a test; its receivers would be those of earlier tests.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		backend = BackendServer.start();
		System.setProperty("clickvui.api", backend.apiUrl());
		System.setProperty("clickvui.market", backend.marketUrl());
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Saves an account in the given slot, as LoginActivity does after a login. */
	protected static void saveAccount(int slot, String userId, String groupId, String outletId, String username) {
		context().getSharedPreferences("speedup.srf.user_info", Context.MODE_PRIVATE).edit()
				.putInt("speedup.account", slot)
				.putString("speedup.userid_" + slot, userId)
				.putString("speedup.groupid_" + slot, groupId)
				.putString("speedup.outletid_" + slot, outletId)
				.putString("speedup.username_" + slot, username)
				.commit();
	}

	/** Runs the main looper until the condition holds, as Volley answers on it. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits until an alert dialog other than the given one shows, and gives its message. */
	protected static String nextAlert(AlertDialog before) throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** MainActivity as LoginActivity opens it for the given account. */
	protected static ActivityController<MainActivity> startMain(String userId, String groupId, String outletId, String username) {
		Intent intent = new Intent(context(), MainActivity.class)
				.putExtra("userid", userId).putExtra("groupid", groupId)
				.putExtra("outletid", outletId).putExtra("username", username);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** Live Volley request queues: each runs one cache thread. */
	protected static int queues() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof CacheDispatcher && thread.isAlive()) {
				count++;
			}
		}
		return count;
	}

	protected static Intent nextStarted(Activity activity) throws InterruptedException {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
