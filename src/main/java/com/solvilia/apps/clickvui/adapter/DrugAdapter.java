/*
 * Binds each entry of a Drug's data list to a row with its name, a remotely loaded image, a
 * description and five icon slots that the user toggles on and off. Per-row state lives in two
 * arrays sized at construction, so it survives view recycling. count holds how many slots are
 * selected and sell holds which ones. Each toggle redraws the slot from the icon maps by drug id
 * and reports to viewListener: code 1 with the id on select, code 2 on deselect. Reaching five
 * selections in a row opens a dialog whose close button clears that row.
 */
package com.solvilia.apps.clickvui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.solvilia.apps.clickvui.R;
import com.solvilia.apps.clickvui.dataobject.Drug;
import com.solvilia.apps.clickvui.listener.ViewListener;

import java.util.ArrayList;
import java.util.HashMap;

public class DrugAdapter extends BaseAdapter {
	private Context context;
	private ViewListener viewListener;
	private Drug drug;
	private ImageLoader imageLoader;
	/**
	 * Icons for the unselected state, keyed by drug id. Every id in the data must be a key here
	 * and in selectedIcons, or the null lookup fails when unboxed to an int.
	 */
	private HashMap<String, Integer> unselectedIcons;
	/**
	 * Icons for the selected state, keyed by the same ids as unselectedIcons.
	 */
	private HashMap<String, Integer> selectedIcons;
	/**
	 * Number of selected slots per row, indexed by list position. It always equals the number of
	 * true entries in that row of sell, since every change to one is paired with the other.
	 */
	private int[] count;
	/**
	 * Selection flags indexed [position][slot], with slot 0 to 4 matching view_drug1 to
	 * view_drug5.
	 */
	private boolean[][] sell;

	public DrugAdapter(Context context, Drug drug, ImageLoader imageLoader,
			ViewListener viewListener) {
		this.context = context;
		this.viewListener = viewListener;
		this.drug = drug;
		this.imageLoader = imageLoader;
		unselectedIcons = new HashMap<String, Integer>();
		selectedIcons = new HashMap<String, Integer>();
		unselectedIcons.put("3", R.drawable.vitamin_gray);
		unselectedIcons.put("4", R.drawable.vitamin_gray);
		unselectedIcons.put("10", R.drawable.diataps_icon_gray);
		unselectedIcons.put("11", R.drawable.baotucuoi_gray);
		unselectedIcons.put("12", R.drawable.enyplex_pill_gray);
		unselectedIcons.put("13", R.drawable.camcum_gray);
		unselectedIcons.put("14", R.drawable.deco_chaisiro_gray);

		selectedIcons.put("3", R.drawable.vitamin);
		selectedIcons.put("4", R.drawable.vitamin);
		selectedIcons.put("10", R.drawable.diataps_icon);
		selectedIcons.put("11", R.drawable.baotucuoi);
		selectedIcons.put("12", R.drawable.enyplex_pill);
		selectedIcons.put("13", R.drawable.camcum);
		selectedIcons.put("14", R.drawable.deco_chaisiro);

		// Both arrays are sized once from the data size here, so the list must not grow afterwards
		// or a later position indexes past their ends.
		count = new int[drug.getData().size()];
		sell = new boolean[drug.getData().size()][5];
		for (int i = 0; i < count.length; i++) {
			count[i] = 0;
			for (int j = 0; j < 5; j++) {
				sell[i][j] = false;
			}
		}

	}

	@Override
	public int getCount() {
		return drug.getData().size();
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
					R.layout.item_drug, null);
		} else {
			linearLayout = (LinearLayout) view;
		}
		TextView tvName = (TextView) linearLayout.findViewById(R.id.tv_name);
		NetworkImageView imgItem = (NetworkImageView) linearLayout
				.findViewById(R.id.img_item);
		TextView tvDesc = (TextView) linearLayout.findViewById(R.id.tv_desc);
		ImageView imgDrug1 = (ImageView) linearLayout
				.findViewById(R.id.view_drug1);
		ImageView imgDrug2 = (ImageView) linearLayout
				.findViewById(R.id.view_drug2);
		ImageView imgDrug3 = (ImageView) linearLayout
				.findViewById(R.id.view_drug3);
		ImageView imgDrug4 = (ImageView) linearLayout
				.findViewById(R.id.view_drug4);
		ImageView imgDrug5 = (ImageView) linearLayout
				.findViewById(R.id.view_drug5);
		Button btAdd = (Button) linearLayout.findViewById(R.id.bt_add);

		tvName.setText(drug.getData().get(position).getName());
		imgItem.setImageUrl(drug.getData().get(position).getImageUrl(),
				imageLoader);
		tvDesc.setText(drug.getData().get(position).getDescription());

		ArrayList<ImageView> arrayList = new ArrayList<ImageView>();
		arrayList.add(imgDrug1);
		arrayList.add(imgDrug2);
		arrayList.add(imgDrug3);
		arrayList.add(imgDrug4);
		arrayList.add(imgDrug5);

		// i walks the five views in layout order, so it is both the column of sell and the slot
		// that the click listener toggles.
		int i = 0;
		for (final ImageView image : arrayList) {
			// Binding draws each icon in the state that sell holds for it, so a reused row shows
			// its own selection.
			image.setImageResource((sell[position][i] ? selectedIcons : unselectedIcons).get(drug.getData().get(position)
					.getId()));
			// A new listener is set on every bind and captures the current position, so a recycled
			// view acts on the row it now shows.
			image.setOnClickListener(onClick(i, position, arrayList, btAdd,
					drug.getData().get(position).getId()));
			i++;
		}

		return linearLayout;
	}

	private View.OnClickListener onClick(final int i, final int position,
			final ArrayList<ImageView> arrayList, final Button button,
			final String id) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the slot. For example, with three slots selected, a click on an
				// unselected one makes count 4, and a fifth makes it 5 and opens the dialog.
				if (sell[position][i] == false) {
					sell[position][i] = true;
					count[position]++;
					((ImageView) v).setImageResource(selectedIcons.get(drug.getData()
							.get(position).getId()));
					viewListener.callback(1, id);

					// The dialog opens only on the step that brings count to exactly 5, which
					// happens once all five slots are selected.
					if (count[position] == 5) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle(R.string.message);
						builder.setMessage("Hôm nay bạn đã giới thiệu được 5 sản phẩm đúng không?");
						// Being cancelable, the dialog can be dismissed without the close button,
						// for example with back. That skips the reset below and leaves the row
						// with all five slots selected and count at 5.
						builder.setCancelable(true);
						builder.setPositiveButton(R.string.close,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										dialogInterface.cancel();
										// Returns the row to its starting state: count 0, every
										// flag false and every slot drawn with its unselected
										// icon. No callback reaches viewListener for the cleared
										// slots.
										count[position] = 0;
										int ii = 0;
										for (final ImageView imageView : arrayList) {
											imageView
													.setEnabled(true);
											imageView.setImageResource(unselectedIcons
													.get(drug
															.getData()
															.get(position)
															.getId()));
											sell[position][ii] = false;
											ii++;
										}
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					}

				} else {
					// Undoes the select branch: the flag goes off, count drops by one, the
					// unselected icon is drawn and code 2 goes to the listener.
					sell[position][i] = false;
					count[position]--;
					((ImageView) v).setImageResource(unselectedIcons.get(drug.getData()
							.get(position).getId()));
					viewListener.callback(2, id);
				}
			}
		};
	}
}
