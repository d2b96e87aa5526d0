/*
 * Shows each GroupData as a row with its title and an icon chosen by group id. A tap on a row is
 * reported to viewListener as code 1 with the row's position. getItem returns null and getItemId
 * 0, so callers work from the position alone.
 */
package com.solvilia.apps.clickvui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilia.apps.clickvui.R;
import com.solvilia.apps.clickvui.dataobject.GroupData;
import com.solvilia.apps.clickvui.listener.ViewListener;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter {
	private Context context;
	private ViewListener viewListener;
	private ArrayList<GroupData> arrayList;

	public GroupAdapter(Context context, ArrayList<GroupData> arrayList,
			ViewListener viewListener) {
		this.context = context;
		this.viewListener = viewListener;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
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
	public View getView(final int position, View view, ViewGroup viewGroup) {
		LinearLayout linearLayout = null;
		if (view == null) {
			linearLayout = (LinearLayout) View.inflate(context,
					R.layout.item_group, null);
		} else {
			linearLayout = (LinearLayout) view;
		}
		TextView tvGroup = (TextView) linearLayout.findViewById(R.id.tv_group);
		ImageView imgGroup = (ImageView) linearLayout.findViewById(R.id.img_group);
		tvGroup.setText(arrayList.get(position).getTitle());
		
		// Group id "1" gets one icon, "4" another, and every other id, such as "2", the third. The
		// id must be non-null, since equals is called on it.
		if (arrayList.get(position).getGroupid().equals("1")) {
			imgGroup.setImageDrawable(context.getResources().getDrawable(R.drawable.vitamin));
		} else if (arrayList.get(position).getGroupid().equals("4")) {
			imgGroup.setImageDrawable(context.getResources().getDrawable(R.drawable.baotucuoi));
		} else {
			imgGroup.setImageDrawable(context.getResources().getDrawable(R.drawable.camcum));
		}
		
		// The listener is replaced on each bind so a recycled row reports the position it now
		// shows.
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewListener.callback(1, position);
			}
		});
		return linearLayout;
	}
}
