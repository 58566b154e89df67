/*
 * Supplies list rows built from parallel arrays of string and drawable resource IDs. The desc
 * array sets the row count, and images, when it is not null, gives each row an icon. Each row is
 * inflated once and then reused through a holder stored as the view's tag. When images is null,
 * each row becomes a centered text-only label.
 */
package com.lanvoria.wallpaper.dance.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvoria.wallpaper.dance.R;

public class CustomListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds one string resource ID per row. Its length is the row count, so images, when given,
	 * needs at least as many entries.
	 */
	private int[] desc;
	private int[] images;

	private Context mContext;

	public CustomListAdapter(Context context, int[] image, int[] description) {
		mContext = context;
		images = image;
		desc = description;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Caches the child views of a row, so a recycled row skips the findViewById lookups.
	 */
	class MainListHolder {
		private ImageView image;
		private TextView itemName;
	}

	@Override
	public int getCount() {
		return desc.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		MainListHolder holder;
		if (convertView == null) {
			holder = new MainListHolder();
			v = inflater.inflate(R.layout.inflate, null);

			// The icon is cached only when images exist. Otherwise holder.image stays null, and
			// the text-only branch below looks up the icon directly on each bind.
			if (images != null)
				holder.image = v.findViewById(R.id.icon);

			holder.itemName = v.findViewById(R.id.Itemname);
			v.setBackground(mContext.getResources().getDrawable(
					R.drawable.gradient_row));

			v.setTag(holder);

		} else {
			holder = (MainListHolder) v.getTag();
		}
		if (images != null) {
			holder.image.setImageResource(images[position]);
			// The padding is reapplied on every bind, in pixels: 20 on each side.
			holder.image.setPadding(20, 20, 20, 20);
		} else {
			// Text-only row: hide the icon and center the label
			v.findViewById(R.id.icon).setVisibility(View.GONE);
			holder.itemName.setGravity(Gravity.CENTER);

		}

		holder.itemName.setText(mContext.getResources().getString(
				desc[position]));

		return v;
	}

}
