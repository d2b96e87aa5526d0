/*
 * Shows a user's sales, click and quiz reports and the area's rank record in one inflated layout.
 * The factory stores the arguments. onCreateView reads the group, user and outlet ids from them,
 * sets up the views and a Volley queue with a small image cache, then starts four separate
 * requests through ConnectData. Each request's listener owns its own progress dialog and fills
 * only its own part of the view, so the four results can arrive in any order. The request queue is
 * stopped when the fragment is destroyed.
 */
package com.solvilia.apps.clickvui.view.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.solvilia.apps.clickvui.R;
import com.solvilia.apps.clickvui.adapter.ReportDrugAdapter;
import com.solvilia.apps.clickvui.dao.ConnectData;
import com.solvilia.apps.clickvui.dataobject.ListRank;
import com.solvilia.apps.clickvui.dataobject.Report;
import com.solvilia.apps.clickvui.dataobject.ReportClick;
import com.solvilia.apps.clickvui.dataobject.ReportQuiz;
import com.solvilia.apps.clickvui.listener.ViewListener;
import com.solvilia.apps.clickvui.utils.Utils;

public class ReportFragment extends Fragment {

	/**
	 * Overwritten on every instance call, so it holds only the most recently built fragment.
	 */
	private static ReportFragment _instance;
	private View view, view_time, view_process;
	private TextView tv_rank;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	private String groupId, userId, outletId;
	private Utils utils;

	/**
	 * The bundle must carry the keys groupid, userid and outletid, which onCreateView reads as
	 * strings.
	 */
	public static ReportFragment instance(Bundle bundle) {
		_instance = new ReportFragment();
		_instance.setArguments(bundle);
		return _instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.report, container, false);
		groupId = getArguments().getString("groupid");
		userId = getArguments().getString("userid");
		outletId = getArguments().getString("outletid");
		utils = new Utils(getActivity());
		// init must run before the loads, because the drug adapter takes mImageLoader and the rank
		// listener writes to tv_rank.
		init();
		loadDrugReport();
		loadClickReport();
		loadQuizReport();
		loadRank();
		return view;
	}

	private void init() {
		view_time = view.findViewById(R.id.view_time);
		view_process = view.findViewById(R.id.view_process);
		tv_rank = (TextView) view.findViewById(R.id.tv_rank);
		// Once per fragment, as the view is made again when the pager comes back; stopped in
		// onDestroy.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getActivity());
		}
		// A new loader is built each time the view is created, on top of the one shared queue.
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {

			// With no sizeOf override, the limit of 10 counts bitmaps, not bytes, so the eleventh
			// distinct URL evicts the least recently used one.
			private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
					10);

			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url, bitmap);
			}

			public Bitmap getBitmap(String url) {
				return mCache.get(url);
			}
		});
	}

	private void loadDrugReport() {
		// Both date bounds are sent empty, and the outlet and user ids are joined into the query
		// unencoded.
		String cmd = "report_sell?outlet_id=" + outletId + "&user_id=" + userId
				+ "&date_from=&date_to=";
		ConnectData.instance().get(getActivity(), cmd, null,
				new ViewListener() {

					ProgressDialog progressDialog;

					// Three codes are handled: -1 opens the dialog, 1 parses the response string
					// and 0 shows it as a message. Both 1 and 0 dismiss the dialog that -1
					// created, so the -1 call has to come first.
					@Override
					public void callback(int cmdID, Object object) {
						if (cmdID == 1) {
							progressDialog.dismiss();
							Report report = Report.parser((String) object);
							// An empty sell list leaves list_drug with no adapter.
							if (report.getSell().size() > 0) {
								ListView listData = (ListView) view
										.findViewById(R.id.list_drug);
								listData.setAdapter(new ReportDrugAdapter(
										getActivity(), report, mImageLoader));
							}
						} else if (cmdID == 0) {
							progressDialog.dismiss();
							utils.showMessage((String) object);
						} else if (cmdID == -1) {
							progressDialog = ProgressDialog.show(
									getActivity(), "", "Đang xử lý", true);
						}
					}
				});
	}

	private void loadClickReport() {
		String cmd = "report_click?outlet_id=" + outletId + "&user_id="
				+ userId + "&date_from=&date_to=";
		ConnectData.instance().get(getActivity(), cmd, null,
				new ViewListener() {

					ProgressDialog progressDialog;

					@Override
					public void callback(int cmdID, Object object) {
						if (cmdID == 1) {
							progressDialog.dismiss();
							ReportClick reportClick = ReportClick
									.parser((String) object);
							TextView tv_click = (TextView) view
									.findViewById(R.id.tv_click);
							// A missing click value is shown as 0 rather than as the text null.
							if (reportClick.getClick() != null) {
								tv_click.setText("Số lần click: "
										+ reportClick.getClick());
							} else {
								tv_click.setText("Số lần click: 0");
							}
						} else if (cmdID == 0) {
							progressDialog.dismiss();
							utils.showMessage((String) object);
						} else if (cmdID == -1) {
							progressDialog = ProgressDialog.show(
									getActivity(), "", "Đang xử lý", true);
						}
					}
				});
	}

	private void loadQuizReport() {
		String cmd = "report_quiz?outlet_id=" + outletId + "&user_id=" + userId
				+ "&date_from=&date_to=";
		ConnectData.instance().get(getActivity(), cmd, null,
				new ViewListener() {

					ProgressDialog progressDialog;

					@Override
					public void callback(int cmdID, Object object) {
						if (cmdID == 1) {
							progressDialog.dismiss();
							ReportQuiz reportQuiz = ReportQuiz
									.parser((String) object);
							TextView tv_click = (TextView) view
									.findViewById(R.id.tv_click_quiz);
							// The quiz figure is the total answer count of the sell entry, and 0
							// is shown when that entry is absent.
							if (reportQuiz.getSell() != null) {
								tv_click.setText("Số lần click: "
										+ reportQuiz.getSell().getTotalAnswer());
							} else {
								tv_click.setText("Số lần click: 0");
							}
						} else if (cmdID == 0) {
							progressDialog.dismiss();
							utils.showMessage((String) object);
						} else if (cmdID == -1) {
							progressDialog = ProgressDialog.show(
									getActivity(), "", "Đang xử lý", true);
						}
					}
				});
	}

	private void loadRank() {
		String cmd = "list_rank?group_id=" + groupId + "&user_id=" + userId
				+ "&date_from=&date_to=";
		ConnectData.instance().get(getActivity(), cmd, null,
				new ViewListener() {

					ProgressDialog progressDialog;

					@Override
					public void callback(int cmdID, Object object) {
						if (cmdID == 1) {
							progressDialog.dismiss();
							ListRank rank = ListRank.parser((String) object);
							// Only the rank1 value is used. It is placed inside bold markup and
							// rendered through Html.fromHtml.
							tv_rank.setText(Html
									.fromHtml("<b>Kỷ lục hiện tại của khu vực là "
											+ rank.getRank1() + " click"));
						} else if (cmdID == 0) {
							progressDialog.dismiss();
							utils.showMessage((String) object);
						} else if (cmdID == -1) {
							progressDialog = ProgressDialog.show(
									getActivity(), "", "Đang xử lý", true);
						}
					}
				});
	}

	/**
	 * Pause and resume add nothing beyond the base class, and pending requests are not cancelled
	 * here.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a fragment that is destroyed before its view was ever created,
		// since only init makes the queue.
		if (mRequestQueue != null) mRequestQueue.stop();
	}
}
