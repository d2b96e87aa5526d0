package com.solvilia.apps.clickvui.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.solvilia.apps.clickvui.utils.GifWebView;

/**
 * Launcher: shows the splash, then hands over to LoginActivity. The empty "groupid" extra lets
 * LoginActivity forward to the saved accounts on its own.
 */
public class SplashActivity extends Activity {
	private static final int SPLASH_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new GifWebView(this, "file:///android_asset/splash.gif"));
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
				intent.putExtra("groupid", "");
				startActivity(intent);
				finish();
			}
		}, SPLASH_TIME);
	}
}
