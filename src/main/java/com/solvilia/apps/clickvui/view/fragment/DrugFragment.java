/*
 * Shows the drugs of one group in a list and lets the user record or cancel a sell for a drug from
 * its row. onCreateView reads the groupid and userid arguments and builds a Volley queue and image
 * loader in init. loadData then fetches the group's drugs through ConnectData and hands them to a
 * DrugAdapter. The adapter reports row actions back through a ViewListener: code 1 posts a sell of
 * quantity 1, and code 2 deletes the latest stored sell for that drug. Sell ids returned by the
 * server are kept in the ids map, which links the two actions, and the request queue is stopped in
 * onDestroy.
 */
package com.solvilia.apps.clickvui.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.solvilia.apps.clickvui.R;
import com.solvilia.apps.clickvui.adapter.DrugAdapter;
import com.solvilia.apps.clickvui.dao.ConnectData;
import com.solvilia.apps.clickvui.dataobject.Drug;
import com.solvilia.apps.clickvui.dataobject.Message;
import com.solvilia.apps.clickvui.dataobject.Sell;
import com.solvilia.apps.clickvui.listener.ViewListener;
import com.solvilia.apps.clickvui.utils.Constant;
import com.solvilia.apps.clickvui.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DrugFragment extends Fragment {

    private SharedPreferences prefs;
    private static DrugFragment _instance;
    private View view;
    private RequestQueue mRequestQueue;
    private ListView listData;
    private ImageLoader mImageLoader;
    private Utils utils;
    private String groupId;
    private String userId;
    /**
     * Sell ids per drug id, the latest last; a cancel (code 2) deletes the latest sell of its
     * row's drug.
     */
    private HashMap<String, ArrayList<String>> ids = new HashMap<String, ArrayList<String>>();

    /**
     * Builds a new fragment with the given Bundle as its arguments and also keeps it in the static
     * _instance field. The Bundle should carry groupid and userid, which onCreateView reads.
     */
    public static DrugFragment instance(Bundle data) {
        _instance = new DrugFragment();
        _instance.setArguments(data);
        return _instance;
    }

    /**
     * Hàm khởi tạo
     * @param savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.drug, container, false);
        // getArguments() is the Bundle set in instance(); a fragment created without arguments
        // makes this line throw. Both ids end up in request URLs and bodies.
        groupId = getArguments().getString("groupid");
        userId = getArguments().getString("userid");
        utils = new Utils(getActivity());
        prefs = getActivity().getSharedPreferences(Constant.SHARED_REFERENTCE_ADS_INFO, Context.MODE_PRIVATE);
        listData = (ListView)root.findViewById(R.id.list_data);
        // init must run before loadData, because the adapter built in loadData's callback takes
        // mImageLoader.
        init();
        loadData();
        return root;
    }

    /**
     * Hàm khởi tạo
     */
    private void init() {
        // Once per fragment, as the view is made again when the pager comes back; stopped in
        // onDestroy.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        // The cache holds at most 10 bitmaps, since LruCache counts each entry as size 1 unless
        // sizeOf is overridden. A new loader and cache are made each time the view is created.
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> mCache = new LruCache<>(10);
            @Override
            public void putBitmap(String key, Bitmap bitmap) {
                mCache.put(key, bitmap);
            }
            @Override
            public Bitmap getBitmap(String key) {
                return mCache.get(key);
            }
        });
    }

    /**
     * Load dữ liệu
     */
    private void loadData() {
        // Every ConnectData callback in this file is handled the same way: -1 shows a progress
        // dialog, 0 dismisses it and shows the String payload as a message, and 1 dismisses it and
        // parses the String payload. The progressDialog field below belongs to this outer
        // listener, and the nested sell and cancel listeners also set and dismiss it.
        ConnectData.instance().get(getActivity(), "drug?group_id=" + groupId, null, new ViewListener() {

            ProgressDialog progressDialog;

            @Override
            public void callback(int i, Object o) {
                if (i == 0) {
                    progressDialog.dismiss();
                    utils.showMessage((String) o);
                } else if (i == 1) {
                    progressDialog.dismiss();
                    String data = (String) o;
                    // The response is wrapped under a data key before parsing, so a body such as
                    // [{...},{...}] is read as {"data":[{...},{...}]}.
                    Drug drug = Drug.parser("{\"data\":" + data + "}");
                    listData.setAdapter(new DrugAdapter(getActivity(), drug, mImageLoader, new ViewListener() {
                        @Override
                        public void callback(int i, Object o) {
                            // The row's drug id arrives as the payload; code 1 records a sell for
                            // it and code 2 cancels one.
                            final String drugId = (String) o;
                            if (i == 1) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("user_id", userId);
                                    object.put("drug_id", drugId);
                                    // Each tap records a single unit.
                                    object.put("quantity", 1);
                                    ConnectData.instance().post(getActivity(), "sell", object, new ViewListener() {
                                        @Override
                                        public void callback(int i, Object o) {
                                            if (i == -1) {
                                                // Assigns the outer listener's field, so the dismiss
                                                // calls below close this dialog.
                                                progressDialog = ProgressDialog.show(getActivity(), "", "Đang xử lý", true);
                                            } else if (i == 0) {
                                                progressDialog.dismiss();
                                                utils.showMessage((String) o);
                                            } else if (i == 1) {
                                                progressDialog.dismiss();
                                                Sell sell = Sell.parser((String) o);
                                                // Kept so a later cancel (code 2) on this drug's row
                                                // can name the sell to delete.
                                                if (!ids.containsKey(drugId)) {
                                                    ids.put(drugId, new ArrayList<String>());
                                                }
                                                ids.get(drugId).add(sell.getId());
                                                // A status of 0 counts as success and any other
                                                // value shows the failure toast; in both cases the
                                                // sell id has already been stored above.
                                                if (sell.getStatus() == 0) {
                                                    Toast.makeText(getActivity(), "Giới thiệu thành công", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getActivity(), "Không thành công", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });
                                } catch (JSONException e) {

                                }
                            } else if (i == 2) {
                                try {
                                    // Uses the id of the latest sell of the row's drug, or "" when
                                    // it has none.
                                    ArrayList<String> sells = ids.get(drugId);
                                    String id = sells == null || sells.isEmpty() ? "" : sells.remove(sells.size() - 1);
                                    // Because remove takes the id off the list, two sells with ids
                                    // a then b followed by two cancels send b and then a. A third
                                    // cancel sends an empty sell_id.
                                    ConnectData.instance().get(getActivity(), "delete_click_sell?sell_id=" + id, null, new ViewListener() {
                                        @Override
                                        public void callback(int i, Object o) {
                                            if (i == -1) {
                                                progressDialog = ProgressDialog.show(getActivity(), "", "Đang xử lý", true);
                                            } else if (i == 0) {
                                                progressDialog.dismiss();
                                                utils.showMessage((String) o);
                                            } else if (i == 1) {
                                                progressDialog.dismiss();
                                                Message msg = Message.parser((String) o);
                                                // Status 0 counts as a successful cancel. The id was
                                                // taken off the list before the request, whatever
                                                // its outcome.
                                                if (msg.getStatus() == 0) {
                                                    Toast.makeText(getActivity(), "Hủy giới thiệu thành công", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getActivity(), "Không thành công", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {

                                }
                            }
                        }
                    }));
                } else if (i == -1) {
                    progressDialog = ProgressDialog.show(getActivity(), "", "Đang xử lý", true);
                }
            }
        });
    }

    /**
     * Ham xu ly bat vong doi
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
        // Stops the queue created once in init, which ends its cache and network dispatchers.
        super.onDestroy();
        if (mRequestQueue != null) mRequestQueue.stop();
    }

}
