/*
 * Shows filter groups of string labels in an expandable list and keeps the chosen sort, status and
 * genre in AppConfig. Each child bind compares its label with the stored names to decide its
 * colour and check mark. A tap stores the choice through saveSelection and refreshes the whole
 * list, so the marks follow the new names. getGroupView expands every group as it draws it,
 * keeping all children visible.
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

/**
 * Expandable list of three selection groups. A child is marked when its label equals one of
 * AppConfig.tvSortName, tvStatusName or tvGenreName.
 */
public final class SelectionFilterAdapter extends BaseExpandableListAdapter {
	public Activity activity;
	public LayoutInflater inflater;
	private final SparseArray<FilterGroup> groups;
	
	TextView titleView = null;
	ImageView iconView = null;

	final class SelectionHolder {
		TextView labelView;
		ImageView checkView;
	}

	private String tag = "Adapter Filter";

	public SelectionFilterAdapter(Activity activity, SparseArray<FilterGroup> groups) {
		this.activity = activity;
		this.groups = groups;
		inflater = activity.getLayoutInflater();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}

	/**
	 * Every child and group id is 0, and hasStableIds returns false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final String child = (String) getChild(groupPosition, childPosition);
		final SelectionHolder holder;
		
		
		View view = convertView;
		if (convertView == null) {
			view = inflater.inflate(R.layout.listrow_details, null);
			holder = new SelectionHolder();
			holder.labelView = (TextView) view.findViewById(R.id.textView1);
			holder.checkView = (ImageView) view.findViewById(R.id.icon_check);
			view.setTag(holder);
		} else {
			holder = (SelectionHolder) view.getTag();
		}

		if (AppConfig.tvSortName.contentEquals(child)) {
			holder.labelView.setTextColor(Color.YELLOW);
			holder.checkView.setVisibility(View.VISIBLE);
		} else if (AppConfig.tvStatusName.contentEquals(child)) {
			holder.labelView.setTextColor(Color.YELLOW);
			holder.checkView.setVisibility(View.VISIBLE);
		}else if (AppConfig.tvGenreName.contentEquals(child)) {
			holder.labelView.setTextColor(Color.YELLOW);
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			// Resets the colour and check mark that a recycled row may still show from another
			// child.
			holder.labelView.setTextColor(Color.WHITE);
			holder.checkView.setVisibility(View.GONE);
		}

		holder.labelView.setText(child);

		// Set anew on each bind, so the listener holds this row's child, group and position rather
		// than those of the row's last use.
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				holder.labelView.setTextColor(Color.YELLOW);
				holder.checkView.setVisibility(View.VISIBLE);
				saveSelection(child, groupPosition, childPosition);
				// After the save, the earlier choice in the same group no longer matches a stored
				// name and is redrawn white.
				notifyDataSetChanged();
			}
		});
		return view;
	}

	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}

	// Stores the chosen option of the given group in the shared selection state
	public void saveSelection(String name, int group, int pos) {
		// Each group stores its position differently. Sort keeps pos plus one, so the third option
		// (pos 2) gives tvSort = 3. Status keeps pos itself, so pos 2 gives tvStatus = 2. Genre
		// looks up filterValues[pos], so that array needs an entry for every genre child. Any
		// other group number changes nothing.
		if (group == 0) {
			AppConfig.tvSortName = name;
			AppConfig.tvSort = pos+1;
		}
		if (group == 1) {
			AppConfig.tvStatusName = name;
			AppConfig.tvStatus = pos;
		}
		if (group == 2) {
			AppConfig.tvGenreName = name;
			AppConfig.tvFilter = AppConfig.filterValues[pos];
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
		// and the parent must be an ExpandableListView. The check mark follows isExpanded.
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
