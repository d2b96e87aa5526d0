package com.solvilia.apps.clickvui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solvilia.apps.clickvui.R;

/**
 * Dialogs shared by the screens: messages, the leave question of the back key, and a message that
 * closes its activity.
 */
public class Utils {
	private Context context;

	public Utils(Context context) {
		this.context = context;
	}

	public void showMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.message);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.close, null);
		builder.create().show();
	}

	/**
	 * Asks before leaving the app; only "Có" finishes the activity.
	 */
	public void showMessage(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.message);
		builder.setMessage("Bạn có muốn thoát ứng dụng?");
		builder.setCancelable(true);
		builder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				activity.finish();
			}
		});
		builder.setNegativeButton("Không", null);
		builder.create().show();
	}

	/**
	 * Shows the message; its button closes the activity.
	 */
	public void showMessage(final Activity activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.message);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				activity.finish();
			}
		});
		builder.create().show();
	}
}
