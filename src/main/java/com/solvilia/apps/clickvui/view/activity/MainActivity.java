/*
 * Hosts five tabbed pages for a logged-in account and turns incoming push broadcasts into local
 * reload requests. onCreate registers the push receiver, keeps the launching extras and binds a
 * fragment pager to the tab strip. The adapter hands those extras to the first four pages. The
 * receiver stays registered from onCreate until onDestroy.
 */
package com.solvilia.apps.clickvui.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.solvilia.apps.clickvui.R;
import com.solvilia.apps.clickvui.utils.Utils;
import com.solvilia.apps.clickvui.view.fragment.ContactFragment;
import com.solvilia.apps.clickvui.view.fragment.DrugFragment;
import com.solvilia.apps.clickvui.view.fragment.ProfileFragment;
import com.solvilia.apps.clickvui.view.fragment.QuizFragment;
import com.solvilia.apps.clickvui.view.fragment.ReportFragment;
import com.solvilia.apps.clickvui.view.fragment.SettingFragment;

public class MainActivity extends FragmentActivity {

	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private MyPagerAdapter adapter;
	/**
	 * Account details (username, groupid, outletid, userid), as LoginActivity puts them when it
	 * opens this screen; shared by the tab fragments and the settings dialog.
	 */
	private Bundle extras;
	
	/**
	 * Action of the local broadcast sent by the receiver, carrying a reload code chosen from the
	 * push text.
	 */
	public static final String RELOAD_DATA_ACTION = "reload_data_action";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getActionBar().setIcon(R.drawable.tabs_pattern);
		
		// Registered on the context rather than through LocalBroadcastManager, so system
		// broadcasts with this action reach it; onDestroy unregisters it.
		registerReceiver(receiver, new IntentFilter(DISPLAY_MESSAGE_ACTION));
		
		setContentView(R.layout.activity_main);
		
		extras = this.getIntent().getExtras();
		
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Converts 4 dp to pixels for the current screen; at a density of 2.0 this gives 8 px.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager);
		int color = Color.parseColor("#FF5161BC");
		tabs.setIndicatorColor(color);
		
		ColorDrawable cd=new ColorDrawable(0xFF5161BC);
        getActionBar().setBackgroundDrawable(cd.getCurrent());  
		
		
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The order of titles must match the positions handled in getItem.
		 */
		private final String[] TITLES = { "Câu hỏi", "Giới thiệu sản phẩm",
				"Báo cáo", "Hồ sơ", "Liên hệ" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		/**
		 * Positions 0 to 3 receive the account extras, and position 4 gets a ContactFragment
		 * without arguments. getCount returns the title count, 5, so the pager never reaches the
		 * default branch.
		 */
		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return QuizFragment.instance(extras);
			case 1:
				return DrugFragment.instance(extras);
			case 2:
				return ReportFragment.instance(extras);
			case 3:
				return ProfileFragment.instance(extras);
			case 4:
				return new ContactFragment();
			default:
				return new DrugFragment();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_setting:
			SettingFragment dialog = new SettingFragment();
			// The settings dialog gets the same extras as the tabs.
			dialog.setArguments(this.getIntent().getExtras());
			dialog.show(getSupportFragmentManager(), "SettingFragment");
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		Utils utils = new Utils(this);
		utils.showMessage(this);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Forward push notifications as a local reload request for the matching tab
			// A push with no message text is not one of these, and is ignored.
			if (intent.getAction().equals(DISPLAY_MESSAGE_ACTION) && intent.getStringExtra(EXTRA_MESSAGE) != null) {
				String newMessage = intent.getStringExtra(EXTRA_MESSAGE);
				// If the text matches none of the three phrases, the broadcast is still sent, but
				// without a reload extra.
				Intent mIntent = new Intent(RELOAD_DATA_ACTION);
				// Phrases are checked in order, so a message containing several of them gets the
				// code of the first match.
				if(newMessage.contains("Có quảng cáo mới")){
					mIntent.putExtra("reload", 1);
				} else if(newMessage.contains("Có câu hỏi mới")){
					mIntent.putExtra("reload", 2);
				} else if(newMessage.contains("Có thông báo mới")){
					mIntent.putExtra("reload", 3);
				}
				LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(mIntent);

			}
		}
	};

	/**
	 * The action of the cloud-messaging receive broadcast, which the receiver registered in
	 * onCreate listens for.
	 */
	static final String DISPLAY_MESSAGE_ACTION = "com.google.android.c2dm.intent.RECEIVE";

	static final String EXTRA_MESSAGE = "message";

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
