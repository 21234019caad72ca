/*
 * Supplies the two pages of a fragment pager: a new DetailInfoFragment at position 0 and a new
 * VideoListFragment at position 1.
 */
package com.gardavel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.gardavel.view.DetailInfoFragment;
import com.gardavel.view.VideoListFragment;

public final class HomePagerAdapter extends FragmentPagerAdapter {
	
	public final Fragment getItem(final int position) {
		SherlockFragment fragment = null;
		// Any other position yields null. The pager asks only for positions below getCount, which
		// is 2.
		switch (position) {
		case 0:
			fragment = new DetailInfoFragment();
			break;
		case 1:
			fragment = new VideoListFragment();
			break;
		default:
			break;
		}
		return fragment;
	}

	public final int getCount() {
		return 2;
	}

	public HomePagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
