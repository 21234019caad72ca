/*
 * Lists Option entries as item_mode_setting rows, each with a name and a checkbox whose state
 * comes from the Option's isSelected. setModeChecked changes the Option itself and refreshes the
 * view, and the next getView copies that flag into the checkbox. The model, not the widget,
 * therefore holds the checked state.
 */
package com.gardavel.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gardavel.model.Option;
import com.gearsteam.cartoonshare.R;

import java.util.ArrayList;

public final class ModeSettingAdapter extends BaseAdapter {
	/**
	 * Shared by all instances and replaced on each construction.
	 */
	private static LayoutInflater inflater = null;

	Activity activity;

	private ArrayList<Option> modes;

	private final class ModeHolder {
		TextView codeView;
		CheckBox checkBox;
	}

	/**
	 * Sets nothing; only the other constructor prepares the list and the inflater that getCount
	 * and getView read.
	 */
	public ModeSettingAdapter() {
	}

	public ModeSettingAdapter(Activity activity,
			ArrayList<Option> modes) {
		this.activity = activity;
		this.modes = modes;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return modes.size();
	}

	public Object getItem(int position) {
		return modes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void setModeChecked(int position, boolean checked) {
		modes.get(position).setSelected(checked);
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;

		view = convertView;
		ModeHolder holder;
		
		Log.v("ConvertView", String.valueOf(position));
		
		if (view == null) {
			view = inflater.inflate(R.layout.item_mode_setting, null);
			holder = new ModeHolder();
			holder.codeView = (TextView) view
					.findViewById(R.id.code);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.checkBox1);
			view.setTag(holder);
		} else {
			holder = (ModeHolder) view.getTag();
		}

		final Option mode = modes.get(position);

		holder.codeView.setText(mode.getName());
		// Set on every bind, so a recycled row drops the check state of the option it showed
		// before.
		holder.checkBox.setChecked(mode.isSelected());

		return view;
	}

}
