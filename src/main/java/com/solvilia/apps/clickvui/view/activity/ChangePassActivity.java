/*
 * A screen for changing the password. When save is pressed, it checks that the password is not
 * empty and that both fields match, and only then posts the user id and the new password to
 * "change_password" through ConnectData. The listener shows a progress dialog on code -1 and
 * dismisses it on 1 or 0. For code 1 it parses the body into a Message, and a status of 1 shows a
 * different message from any other status. The user id comes from the launching intent's extras,
 * and the back menu item appears only when such extras exist.
 */
package com.solvilia.apps.clickvui.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvilia.apps.clickvui.R;
import com.solvilia.apps.clickvui.dao.ConnectData;
import com.solvilia.apps.clickvui.dataobject.Message;
import com.solvilia.apps.clickvui.listener.ViewListener;
import com.solvilia.apps.clickvui.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassActivity extends Activity implements View.OnClickListener {
	private Bundle bundle;
	private EditText editRePassword, editPassword;
	private Utils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepass);
		getActionBar().setIcon(R.drawable.tabs_pattern);
		utils = new Utils(this);
		bundle = getIntent().getExtras();
		init();
	}

	private void init() {
		editRePassword = (EditText) findViewById(R.id.edit_repassword);
		editPassword = (EditText) findViewById(R.id.edit_password);
		final Button btSave = (Button) findViewById(R.id.bt_save);
		btSave.setOnClickListener(this);
	}
	/**
	 * Holds the activity for use inside the anonymous listener, where "this" means the listener.
	 * ProgressDialog.show needs the activity itself.
	 */
	private ChangePassActivity activity = this;
	/**
	 * The checks run in order and stop at the first failure. For example, "abc" and "abd" pass the
	 * empty check, fail the match, show a message and send nothing.
	 */
	private void changePassword() {
		if (editPassword.getText().toString().equals("")) {
			utils.showMessage("M\u1eadt kh\u1ea9u kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ec3 tr\u1ed1ng");
		} else if (!editPassword.getText().toString().equals(editRePassword.getText().toString())) {
			utils.showMessage("M\u1eadt kh\u1ea9u kh\u00f4ng gi\u1ed1ng nhau");
		} else {
			// call service post
			JSONObject jsonObject = new JSONObject();
			try {
				// Opened without extras, the request names no user, and the server refuses it.
				jsonObject.put("user_id", bundle == null ? null : bundle.get("userid"));
				jsonObject.put("password", editPassword.getText().toString());
				ConnectData.instance().post(this, "change_password", jsonObject, new ViewListener() {
					// Set by the -1 callback, which ConnectData fires synchronously before
					// queueing. It therefore exists by the time 1 or 0 arrives and calls dismiss.
					ProgressDialog progressDialog;

					@Override
					public void callback(int cmdID, Object jsonObject) {
						if (cmdID == 1) {
							progressDialog.dismiss();
							// On code 1 the payload is the response body as a String, so the cast
							// holds.
							Message messageSerResponse = Message.parser((String) jsonObject);
							if (messageSerResponse.getStatus() == 1) {
								utils.showMessage("Kh\u00f4ng thay \u0111\u1ed5i \u0111\u01b0\u1ee3c m\u1eadt kh\u1ea9u");
							} else {
								// This call passes the activity to a separate showMessage
								// overload, unlike the status-1 branch.
								utils.showMessage(ChangePassActivity.this, "Thay \u0111\u1ed5i \u0111\u01b0\u1ee3c m\u1eadt kh\u1ea9u th\u00e0nh c\u00f4ng");
							}

						} else if (cmdID == 0) {
							progressDialog.dismiss();
							// On code 0 the payload is the Volley error's message text.
							utils.showMessage((String) jsonObject);
						} else if (cmdID == -1) {
							progressDialog = ProgressDialog.show(activity, "",
									"\u0110ang x\u1eed l\u00fd", true);
						}
					}

				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_save:
			changePassword();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Without intent extras no menu is inflated, so the back action is not offered.
		if (bundle != null) {
			getMenuInflater().inflate(R.menu.back, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_back:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
