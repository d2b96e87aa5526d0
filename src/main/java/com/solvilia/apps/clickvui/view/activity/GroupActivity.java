/*
 * Lists the accounts saved in the user-info preferences and opens MainActivity for the one the
 * user picks. The count is stored under "speedup.account", and each account's fields are stored
 * under keys with a 1-based suffix. Titles come from the username plus a label chosen by the group
 * id. The adapter reports a tap as code 1 with the row position. That position indexes arrayList,
 * whose entries go into the intent extras before this screen finishes. Back does not leave the
 * screen; it hands off to Utils.showMessage.
 */
package com.solvilia.apps.clickvui.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.solvilia.apps.clickvui.R;
import com.solvilia.apps.clickvui.adapter.GroupAdapter;
import com.solvilia.apps.clickvui.dataobject.GroupData;
import com.solvilia.apps.clickvui.listener.ViewListener;
import com.solvilia.apps.clickvui.utils.Constant;
import com.solvilia.apps.clickvui.utils.Utils;

import java.util.ArrayList;

public class GroupActivity extends Activity {

	private ListView listData;

	private SharedPreferences prefs;
	private ArrayList<GroupData> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group);
		getActionBar().setIcon(R.drawable.tabs_pattern);
		listData = (ListView) findViewById(R.id.list_data);
		getAccount();
	}

	private void getAccount() {
		prefs = getSharedPreferences(Constant.SHARED_REFERENTCE_USER_INFO, MODE_PRIVATE);
		// A missing count reads as 0, which gives an empty list.
		final int userCount = prefs.getInt("speedup.account", 0);
		arrayList = new ArrayList<GroupData>();
		for (int i = 0; i < userCount; i++) {
			// Suffixes start at 1, so i = 0 reads "speedup.groupid_1". A missing field becomes "".
			final String groupid = prefs.getString("speedup.groupid_" + (i + 1), "");
			final String username = prefs.getString("speedup.username_" + (i + 1), "");
			final String userId = prefs.getString("speedup.userid_" + (i + 1), "");
			final String outletId = prefs.getString("speedup.outletid_" + (i + 1), "");
			final GroupData groupData = new GroupData();
			groupData.setGroupid(groupid);
			groupData.setUserid(userId);
			groupData.setOutletid(outletId);
			groupData.setUsername(username);
			// Group ids "1", "4" and "5" get fixed labels. Any other id, including "" for a
			// missing one, gets " - TEST".
			if (groupid.equals("1")) {
				groupData.setTitle(username + " - VITAMIN");
			} else if (groupid.equals("4")) {
				groupData.setTitle(username + " - THU\u1ed0C TI\u00caU H\u00d3A");
			} else if (groupid.equals("5")) {
				groupData.setTitle(username + " - C\u1ea2M & C\u00daM");
			} else {
				groupData.setTitle(username + " - TEST");
			}

			arrayList.add(groupData);
		}
		listData.setAdapter(new GroupAdapter(this, arrayList, new ViewListener() {
			@Override
			public void callback(int cmdID, Object jsonObject) {
				if (cmdID == 1) {
					// The adapter passes the row position as an Integer. It matches arrayList
					// because rows were added in loop order.
					int position = (Integer) jsonObject;
					Intent intent = new Intent(GroupActivity.this, MainActivity.class);
					intent.putExtra("groupid", arrayList.get(position).getGroupid());
					intent.putExtra("userid", arrayList.get(position).getUserid());
					intent.putExtra("outletid", arrayList.get(position).getOutletid());
					intent.putExtra("username", arrayList.get(position).getUsername());
					startActivity(intent);
					// Finishing removes this screen, so backing out of MainActivity does not
					// return to the account list.
					finish();
				}
			}
		}));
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
	public void onBackPressed() {
		Utils utils = new Utils(this);
		utils.showMessage(this);
	}

}
