/*
 * Shows each Option's name in an item_contact_setting row and reuses rows through a ContactHolder
 * tag that holds the single text view. Only the two-argument constructor sets the list and the
 * inflater, and getCount and getView need both.
 */
package com.gardavel.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardavel.model.Option;
import com.gearsteam.cartoonshare.R;

import java.util.ArrayList;

public final class ContactSettingAdapter extends BaseAdapter {
	private static LayoutInflater inflater = null;

	Activity activity;

	private ArrayList<Option> contacts;

	private final class ContactHolder {
		TextView contactView;
	}

	/**
	 * Sets no fields, so the list stays null and the static inflater keeps whatever an earlier
	 * instance assigned.
	 */
	public ContactSettingAdapter() {
	}

	public ContactSettingAdapter(Activity activity,
			ArrayList<Option> contacts) {
		this.activity = activity;
		this.contacts = contacts;
		
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return contacts.size();
	}

	public Object getItem(int position) {
		return contacts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;

		view = convertView;
		ContactHolder holder;
		
		// Logs each bound position at verbose level.
		Log.v("ConvertView", String.valueOf(position));
		
		// A null view means there is no row to recycle. A non-null view was built here earlier and
		// already carries its holder.
		if (view == null) {
			view = inflater.inflate(R.layout.item_contact_setting, null);
			holder = new ContactHolder();
			holder.contactView = (TextView) view
					.findViewById(R.id.contact);
			view.setTag(holder);
		} else {
			holder = (ContactHolder) view.getTag();
		}

		final Option contact = contacts.get(position);

		holder.contactView.setText(contact.getName());

		return view;
	}

}
