/*
 * Binds Category entries to row_list_download rows, copying the public name and title fields into
 * two text views on each bind. A DownloadHolder stored as the row tag saves the view lookups when
 * a row is recycled. clearItems empties the list passed to the constructor and then refreshes the
 * view.
 */
package com.gardavel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardavel.model.Category;
import com.gearsteam.cartoonshare.R;

import java.util.ArrayList;

/**
 * Shows the downloads in row_list_download rows: the item's name and the video's title.
 */
public final class DownloadAdapter extends BaseAdapter {

	/**
	 * One inflater is shared by all instances, and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	public Activity activity;
	ArrayList<Category> items;

	public static final class DownloadHolder {
		public TextView nameView;
		public TextView titleView;
		public ImageView iconView;

	}

	public DownloadAdapter(Activity activity, ArrayList<Category> d) {
		this.activity = activity;
		items = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.size();
	}

	public Category getEntry(int position) {
		return items.get(position);
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Clears the caller's list itself, because the constructor stores the reference without
	 * copying it.
	 */
	public void clearItems() {
		items.clear();		
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		DownloadHolder holder;

		if (convertView == null) {
			view = inflater.inflate(R.layout.row_list_download, null);
			holder = new DownloadHolder();
			holder.nameView = (TextView) view
					.findViewById(R.id.name_cata_download);
			holder.titleView = (TextView) view
					.findViewById(R.id.name_esp_download);

			holder.iconView = (ImageView) view.findViewById(R.id.icon_row);
			view.setTag(holder);
		} else {
			holder = (DownloadHolder) view.getTag();
		}
		// The position indexes the list directly, so it must be below getCount.
		Category category = items.get(position);

		holder.nameView.setText(category.name);
		holder.titleView.setText(category.title);

		return view;
	}

}
