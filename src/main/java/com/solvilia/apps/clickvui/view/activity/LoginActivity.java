/*
 * Routes the user either straight into the app from accounts saved in preferences, or to a login
 * form that posts credentials to the server and saves the result as a new account slot. onCreate
 * picks the route from the launching intent's extras and the stored account count. init wires the
 * form only when the form is to be shown. login stores a successful login in the slot one past the
 * count read in onCreate.
 */
package com.solvilia.apps.clickvui.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvilia.apps.clickvui.R;
import com.solvilia.apps.clickvui.dao.ConnectData;
import com.solvilia.apps.clickvui.dataobject.Login;
import com.solvilia.apps.clickvui.listener.ViewListener;
import com.solvilia.apps.clickvui.utils.Constant;
import com.solvilia.apps.clickvui.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
	
	private LoginActivity activity = this;
	private EditText editUsername, editPassword;
	private SharedPreferences prefs;
	/**
	 * Number of saved accounts read at start-up; slot keys use the suffixes 1 through this count.
	 */
	private int userCount;
	private String regId;
	private Bundle bundle;
	private Utils utils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		getActionBar().setIcon(R.drawable.tabs_pattern);
		
		utils = new Utils(this);
		
		bundle = this.getIntent().getExtras();
		String groupIdCheck = null;
		Boolean addacount = false;
		// A non-empty groupid selects a saved account. An empty groupid leaves groupIdCheck null
		// and addacount false, so it takes the same automatic routing as no request. addacount is
		// read only when groupid is absent.
		if (bundle.getString("groupid") != null){
			if (!bundle.getString("groupid").equals(""))
				groupIdCheck = bundle.getString("groupid");
		} else {
			addacount = bundle.getBoolean("addacount");
		}
			
		
		prefs = this.getSharedPreferences(Constant.SHARED_REFERENTCE_USER_INFO,
				Context.MODE_PRIVATE);
		userCount = prefs.getInt("speedup.account", 0);
		// With no account requested: two or more saved accounts open the group chooser, exactly
		// one opens the main screen with slot 1's data, and none shows the login form.
		if (groupIdCheck == null && !addacount){
			if (userCount>0){
				String userId = prefs.getString("speedup.userid_1", "");
				String groupId = prefs.getString("speedup.groupid_1", "");
				String outletId = prefs.getString("speedup.outletid_1", "");
				String username  = prefs.getString("speedup.username_1", "");
				
				if (userCount > 1){
					Intent intent = new Intent(activity, GroupActivity.class);
					startActivity(intent);
					finish();
				} else{
					Intent intent = new Intent(activity, MainActivity.class);
					intent.putExtra("username", username);
					intent.putExtra("groupid", groupId);
					intent.putExtra("outletid", outletId);
					intent.putExtra("userid", userId);
					startActivity(intent);
					finish();
				}
			} else {
				ColorDrawable cd=new ColorDrawable(0xFF5161BC);
                getActionBar().setBackgroundDrawable(cd.getCurrent());  
				getActionBar().setTitle("Login");
				init();
			}
		} else {
			// Reached when a non-empty groupid was passed or addacount is true; with addacount and
			// no groupid the string is empty, so the form is shown to add another account.
			if (groupIdCheck == null) groupIdCheck = "";
			if (!groupIdCheck.equals("")){
				// Saved accounts are stored in slots numbered from 1
				for (int i = 0; i < userCount; i++){
					String groupPre = prefs.getString("speedup.groupid_" + (i+1), "");
					// The first slot whose group id matches wins; if no slot matches, the loop
					// ends without navigating and init is not called.
					if (groupIdCheck.equals(groupPre)){
						Intent intent = new Intent(activity, MainActivity.class);
						intent.putExtra("username", prefs.getString("speedup.username_" + (i+1), ""));
						intent.putExtra("groupid", groupPre);
						intent.putExtra("outletid", prefs.getString("speedup.outletid_" + (i+1), ""));
						intent.putExtra("userid", prefs.getString("speedup.userid_" + (i+1), ""));
						startActivity(intent);
						finish();
						break;
					}
				}
			} else {
				init();
			}
		}
		
		// Read from the preferences file named after SplashActivity under registration_id,
		// defaulting to an empty string; login sends it as user_device.
		regId = getGCMPreferences(this).getString(
				"registration_id", "");
	}
	

	private void init(){
		editUsername = (EditText) findViewById(R.id.edit_username);
		editPassword = (EditText) findViewById(R.id.edit_password);
		
		Button btLogin = (Button) findViewById(R.id.bt_login);
		btLogin.setOnClickListener(this);
	}
	
	private SharedPreferences getGCMPreferences(Context context) {
		return getSharedPreferences(SplashActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}
	
	/**
	 * Builds a JSON body from the form fields and posts it to the login command. The listener
	 * reacts by cmdID: -1 shows a progress dialog, 0 shows the server's message, and 1 parses the
	 * reply.
	 */
	private void login(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", editUsername.getText().toString());
			jsonObject.put("password", editPassword.getText().toString());
			jsonObject.put("type_device", "1");
			jsonObject.put("user_device", regId);
			
			ConnectData.instance().post(this, "login", jsonObject, new ViewListener() {
				ProgressDialog progressDialog;
				@Override
				public void callback(int cmdID, Object object) {
					// The dialog is created only on cmdID -1, so the 1 and 0 branches depend on
					// that callback arriving first.
					if (cmdID == 1){
						progressDialog.dismiss();
						Login login =  Login.parser((String)object);
						// A reply without a user id is treated as wrong credentials, and nothing
						// is saved.
						if (login.getUserId() == null){
							utils.showMessage("Tên đăng nhập hoặc mật khẩu không đúng, vui lòng thử lại!");
						} else {
							SharedPreferences.Editor editor = prefs.edit();
							// The new account goes in the next slot. For example, with userCount 1
							// the login is saved as slot 2 and the count becomes 2; since 2 > 1,
							// the group chooser opens.
							int i = userCount+1;
							editor.putInt("speedup.account", i);
							editor.putString("speedup.username_" + i, editUsername.getText().toString());
							editor.putString("speedup.groupid_" + i, login.getGroupId());
							editor.putString("speedup.outletid_" + i, login.getOutletId());
							editor.putString("speedup.userid_" + i, login.getUserId());
							editor.apply();
							if (i > 1){
								Intent intent = new Intent(activity, GroupActivity.class);
								startActivity(intent);
								finish();
							} else {
								Intent intent = new Intent(activity, MainActivity.class);
								intent.putExtra("username", editUsername.getText().toString());
								intent.putExtra("groupid", login.getGroupId());
								intent.putExtra("outletid", login.getOutletId());
								intent.putExtra("userid", login.getUserId());
								startActivity(intent);
								finish();
							}
						}
					} else if (cmdID == 0){
						progressDialog.dismiss();
						utils.showMessage((String)object);
					} else if (cmdID == -1){
						progressDialog = ProgressDialog.show(activity, "",
								"Đang xử lý", true);
					}
				}
			});
		} catch (JSONException e){
			e.printStackTrace();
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
		case R.id.bt_login:
			this.login();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Utils utils = new Utils(this);
		utils.showMessage(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The back item is offered only when no groupid extra was passed.
		if (bundle != null && bundle.get("groupid") == null){
			getMenuInflater().inflate(R.menu.back, menu);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_back:
			Intent intent = new Intent(activity, MainActivity.class);
			// Passes this activity's extras unchanged to the main screen.
			intent.putExtras(this.getIntent().getExtras());
			startActivity(intent);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


}
