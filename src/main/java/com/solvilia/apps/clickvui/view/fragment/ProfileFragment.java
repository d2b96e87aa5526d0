/*
 * Shows the signed-in user's outlet. The username argument goes straight into tvID, while the
 * outlet's name, address and phone are fetched from outlet_info for the userid argument.
 * onCreateView inflates the layout into the view field first, because init looks up the text views
 * in it and loadData's callback writes to them.
 */
package com.solvilia.apps.clickvui.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilia.apps.clickvui.R;
import com.solvilia.apps.clickvui.dao.ConnectData;
import com.solvilia.apps.clickvui.dataobject.Outlet;
import com.solvilia.apps.clickvui.listener.ViewListener;
import com.solvilia.apps.clickvui.utils.Utils;

public class ProfileFragment extends Fragment {
    private static ProfileFragment _instance;
    private String userId;
    View view;
    private Utils utils;
    private TextView tvOutletName;
    private TextView tvOutletAddress;
    private TextView tvOutletPhone;
    private TextView tvID;

    /**
     * Khởi tạo
     * @param data
     * @return
     */
    public static ProfileFragment instance(Bundle data) {
        // Creates a fragment with the Bundle as its arguments. The Bundle must hold userid and
        // username, which init reads.
        _instance = new ProfileFragment();
        _instance.setArguments(data);
        return _instance;
    }

    /**
     * Ham khoi tao
     * @param savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.outlet, container, false);
        init();
        loadData();
        return view;
    }

    /**
     * Ham khoi tao
     */
    public void init() {
        utils = new Utils(getActivity());
        userId = getArguments().getString("userid");
        tvOutletName = (TextView) view.findViewById(R.id.tv_outlet_name);
        tvOutletAddress = (TextView) view.findViewById(R.id.tv_outlet_address);
        tvOutletPhone = (TextView) view.findViewById(R.id.tv_outlet_phone);
        tvID = (TextView) view.findViewById(R.id.tv_id);
        // The ID line shows the username argument as given; only the outlet fields come from the
        // server.
        tvID.setText(getArguments().getString("username"));
    }

    /**
     * Load du lieu
     */
    public void loadData() {
        try {
            // Callback codes: -1 shows the progress dialog, 0 dismisses it and shows the message,
            // and 1 dismisses it and fills the outlet fields.
            ConnectData.instance().get(getActivity(), "outlet_info?user_id=" + userId, null, new ViewListener() {

                ProgressDialog progressDialog;

                @Override
                public void callback(int i, Object o) {
                    if (i == -1) {
                        progressDialog = ProgressDialog.show(getActivity(), "", "Đang xử lý", true);
                    } else if (i == 0) {
                        progressDialog.dismiss();
                        utils.showMessage((String) o);
                    } else if (i == 1) {
                        progressDialog.dismiss();
                        // A null payload or the literal text "null" leaves the outlet views as the
                        // layout set them.
                        if (o != null && !o.equals("null")) {
                            Outlet outlet = Outlet.parser((String) o);
                            tvOutletName.setText(outlet.getName());
                            // Joins address, district and region, with a comma and a space between
                            // each.
                            tvOutletAddress.setText(outlet.getAddress() + ", " + outlet.getDistrict() + ", " + outlet.getRegion());
                            tvOutletPhone.setText(outlet.getPhone());
                        }
                    }
                }
            });
        } catch (Exception e) {
            // An exception from the get call is logged under the loadData tag with its message.
            Log.d("loadData", e.getMessage());
        }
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

}
