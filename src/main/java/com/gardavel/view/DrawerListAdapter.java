/*
 * Binds the drawer's rows. Each drawer_list_item shows the title, the subtitle and the icon found
 * at the same index in the three arrays passed in. Views are recycled through a holder kept in the
 * view's tag, so each of the three lookups runs only once per inflated row.
 */
package com.gardavel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gearsteam.cartoonshare.R;

/**
 * One drawer_list_item row per drawer entry. The three arrays are read by the same position, so
 * they must have the same length.
 */
public final class DrawerListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	String[] titles;
	String[] subtitles;
	int[] icons;

	private static final class DrawerHolder {
		TextView titleView;
		TextView subtitleView;
		ImageView iconView;
	}

	public DrawerListAdapter(Context context, String[] titles, String[] subtitles, int[] icons) {
		this.titles = titles;
		this.subtitles = subtitles;
		this.icons = icons;
		// The inflater comes from the context passed in and is kept, so getView does not look it
		// up again.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// The count follows titles alone. subtitles and icons are then read up to the same index,
		// so they must be at least as long.
		return titles.length;
	}

	public Object getItem(int position) {
		// The item is the title string. AppLauncher prints exactly these values for the drawer
		// rows.
		return titles[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		DrawerHolder holder;

		// A null convertView means a fresh row, so the view is inflated and its holder is built. A
		// recycled row brings its holder back from the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.drawer_list_item, parent, false);
			holder = new DrawerHolder();
			holder.titleView = (TextView) view.findViewById(R.id.drawer_title);
			holder.subtitleView = (TextView) view.findViewById(R.id.drawer_subtitle);
			holder.iconView = (ImageView) view.findViewById(R.id.drawer_icon);
			view.setTag(holder);
		} else {
			holder = (DrawerHolder) view.getTag();
		}

		// All three fields are set on every call. A recycled row would otherwise keep the text and
		// icon of the position it last showed.
		holder.titleView.setText(titles[position]);
		holder.subtitleView.setText(subtitles[position]);
		holder.iconView.setImageResource(icons[position]);

		return view;
	}

}
