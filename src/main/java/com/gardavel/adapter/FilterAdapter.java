/*
 * Drives an expandable list of filter groups whose children are plain label strings, highlighting
 * a child when its label equals the current sort or genre name in AppConfig. Tapping a child
 * writes that choice into AppConfig through saveSelection and calls notifyDataSetChanged, so every
 * visible row recomputes its highlight from the new names. getGroupView expands each group it
 * draws, so all children stay visible. getGroup looks groups up by SparseArray key, so the keys
 * need to run from 0 to size minus one.
 */
package com.gardavel.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.AppConfig;
import com.gearsteam.cartoonshare.R;

public final class FilterAdapter extends BaseExpandableListAdapter {
	public Activity activity;
	public LayoutInflater inflater;
	private final SparseArray<FilterGroup> groups;
	
	TextView titleView = null;
	ImageView iconView = null;

	/**
	 * Cached child views of a listrow_details row, stored as the row's tag.
	 */
	final class FilterHolder {
		TextView labelView;
		ImageView checkView;
	}

	private String tag = "Adapter Filter";

	public FilterAdapter(Activity activity, SparseArray<FilterGroup> groups) {
		this.activity = activity;
		this.groups = groups;
		inflater = activity.getLayoutInflater();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}

	/**
	 * Every id is 0 and hasStableIds returns false, so the list cannot use ids to track rows.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final String child = (String) getChild(groupPosition, childPosition);
		final FilterHolder holder;
		
		
		View view = convertView;
		if (convertView == null) {
			view = inflater.inflate(R.layout.listrow_details, null);
			holder = new FilterHolder();
			holder.labelView = (TextView) view.findViewById(R.id.textView1);
			holder.checkView = (ImageView) view.findViewById(R.id.icon_check);
			view.setTag(holder);
		} else {
			holder = (FilterHolder) view.getTag();
		}

		// Matching is by text only, not by group, so any child whose label equals either saved
		// name is marked.
		if (AppConfig.movieSortName.contentEquals(child)) {
			holder.labelView.setTextColor(Color.YELLOW);
			holder.checkView.setVisibility(View.VISIBLE);
		} else if (AppConfig.movieGenreName.contentEquals(child)) {
			holder.labelView.setTextColor(Color.YELLOW);
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.labelView.setTextColor(Color.WHITE);
			holder.checkView.setVisibility(View.GONE);
		}

		holder.labelView.setText(child);

		// A new listener is set on every bind so that it captures this row's child, group and
		// position rather than those from the row's earlier use.
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				holder.labelView.setTextColor(Color.YELLOW);
				holder.checkView.setVisibility(View.VISIBLE);
				saveSelection(child, groupPosition, childPosition);
				// Refreshing redraws the other rows, so the child chosen earlier in the same group
				// loses its highlight once its name no longer matches.
				notifyDataSetChanged();
			}
		});
		return view;
	}

	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}

	// Stores the chosen option of the given group in the shared filter state
	public static void saveSelection(String name, int group, int pos) {
		// Group 0 stores a 1-based index, so pos 2 saves movieSort = 3. Group 1 stores the
		// filterValues entry at pos, so that array needs at least as many entries as group 1 has
		// children. Other groups are not saved.
		if (group == 0) {
			AppConfig.movieSortName = name;
			AppConfig.movieSort = pos+1;
		}
		if (group == 1) {
			AppConfig.movieGenreName = name;
			AppConfig.movieFilter = AppConfig.filterValues[pos];
		}
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}
	
	public long getGroupId(int groupPosition) {
		return 0;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			view = inflater.inflate(R.layout.listrow_group, null);
		}

		// The next lines cast both values, so the root of listrow_group must be a CheckedTextView
		// and the parent must be an ExpandableListView. The check state mirrors isExpanded.
		FilterGroup group = (FilterGroup) getGroup(groupPosition);
		((CheckedTextView) view).setText(group.title);
		((CheckedTextView) view).setChecked(isExpanded);
		((ExpandableListView) parent).expandGroup(groupPosition);

		return view;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
