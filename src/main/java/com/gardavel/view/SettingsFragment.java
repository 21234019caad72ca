/*
 * Shows two lists. The first holds the kids-mode and keep-screen-on switches, and the second holds
 * the share and contact rows. A switch tap flips the option in the adapter, then saves the new
 * value both to the "setting" preferences and to AppConfig. The keep-screen flag also changes on
 * the current window at once. The contact rows only start chooser intents built from the shareLink
 * and mailCenter that the server config supplies.
 */
package com.gardavel.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.config.AppConfig;
import com.gardavel.adapter.ContactSettingAdapter;
import com.gardavel.adapter.ModeSettingAdapter;
import com.gardavel.model.Option;
import com.gearsteam.cartoonshare.R;

import java.util.ArrayList;

/**
 * Drawer row 6: the kids mode and keep-screen-on switches, and the share and contact rows.
 */
public final class SettingsFragment extends SherlockFragment {

	ListView modeList;
	ListView contactList;
	ModeSettingAdapter modeAdapter;
	ContactSettingAdapter contactAdapter;
	ArrayList<Option> modes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_settings, container, false);

		modeList = (ListView) view.findViewById(R.id.list_mode_setting);
		contactList = (ListView) view.findViewById(R.id.list_contact_setting);

		// Row 0 kids mode, row 1 keep screen on; the click handler relies on this order.
		modes = new ArrayList<Option>();
		// Each switch starts checked when its AppConfig value is 1, so the rows reflect what
		// UIApplication loaded at start.
		modes.add(new Option("Kids mode", AppConfig.blockId == 1));
		modes.add(new Option("Keep screen on", AppConfig.keepScreenOn == 1));
		modeAdapter = new ModeSettingAdapter(getActivity(), modes);
		modeList.setAdapter(modeAdapter);
		modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// The new state is the inverse of the option's current selection. Two taps
				// therefore return a switch to where it started.
				boolean checked = !modes.get(position).isSelected();
				// The adapter is updated first so the row redraws, and only then is the value
				// stored.
				modeAdapter.setModeChecked(position, checked);
				saveMode(position, checked);
			}
		});

		ArrayList<Option> contacts = new ArrayList<Option>();
		contacts.add(new Option("Share this app", false));
		contacts.add(new Option("Contact us", false));
		contactAdapter = new ContactSettingAdapter(getActivity(), contacts);
		contactList.setAdapter(contactAdapter);
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// Position 0 is share and any other position is mail. This matches the order the
				// two contacts were added in.
				if (position == 0) {
					shareApp();
				} else {
					mailUs();
				}
			}
		});

		return view;
	}

	/**
	 * Saved under the keys UIApplication reads at start, and set in AppConfig so the next query
	 * and the screens opened from now on use it at once.
	 */
	private void saveMode(int position, boolean checked) {
		// True is stored as 1 and false as 0, the same encoding AppConfig's blockId and
		// keepScreenOn use.
		int value = checked ? 1 : 0;
		SharedPreferences.Editor editor = getActivity().getSharedPreferences("setting",
				Context.MODE_PRIVATE).edit();

		// Position 0 is kids mode. Every other position is treated as keep-screen-on, so a third
		// switch row would need its own branch here.
		if (position == 0) {
			AppConfig.blockId = value;
			editor.putInt("key_kidsmode", value);
		} else {
			AppConfig.keepScreenOn = value;
			editor.putInt("key_screenmode", value);
			// The current window follows too, not only the screens opened later.
			if (checked) {
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
		// commit writes the file synchronously before returning, so the value is on disk before
		// the next start reads it.
		editor.commit();
	}

	private void shareApp() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// The share text is AppConfig.shareLink as the server config sent it.
		sharingIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.shareLink);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	private void mailUs() {
		// SENDTO with a mailto: URI limits the chooser to mail apps, addressed to mailCenter.
		Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AppConfig.mailCenter));
		startActivity(Intent.createChooser(mailIntent, "Send mail"));
	}
}
