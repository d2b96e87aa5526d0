/*
 * Lists a Report's sell entries. Each row shows the drug image loaded by URL through the Volley
 * ImageLoader, the drug name and its total sold. Rows take no clicks, and getItem returns null.
 */
package com.solvilia.apps.clickvui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.solvilia.apps.clickvui.R;
import com.solvilia.apps.clickvui.dataobject.Report;

public class ReportDrugAdapter extends BaseAdapter {
	private Context context;
	private Report report;
	private ImageLoader imageLoader;

	public ReportDrugAdapter(Context context, Report report,
			ImageLoader imageLoader) {
		this.context = context;
		this.report = report;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// One row per sell entry, so an empty list shows no rows.
		return report.getSell().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LinearLayout linearLayout = null;
		if (view == null) {
			linearLayout = (LinearLayout) View.inflate(context,
					R.layout.item_report, null);
		} else {
			linearLayout = (LinearLayout) view;
		}
		TextView tvName = (TextView) linearLayout.findViewById(R.id.tv_name);
		NetworkImageView imgItem = (NetworkImageView) linearLayout
				.findViewById(R.id.img_item);
		TextView tvTotal = (TextView) linearLayout.findViewById(R.id.tv_total);
		
		// Each bind sets the current entry's URL, so a recycled row's image is replaced by the new
		// one.
		imgItem.setImageUrl(report.getSell().get(position).getDrugImageUrl(), imageLoader);
		// The name gets a trailing colon and the total a unit suffix, so a name X with total 7
		// shows as "X: " and "7 sản phẩm".
		tvName.setText(report.getSell().get(position).getDrugName()+": ");
		tvTotal.setText(report.getSell().get(position).getTotalSell()+" sản phẩm");
		
		return linearLayout;
	}

}
