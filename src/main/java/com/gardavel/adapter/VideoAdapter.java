/*
 * Presents VideoItem entries as row_list_video title rows, optionally in reverse order, and
 * colours the row whose title equals the selected title. getVideo maps a display position to a
 * list index, and both getItem and getView go through it so the reversal applies to both. Changing
 * the order, the selected title or the list calls notifyDataSetChanged so that visible rows are
 * bound again.
 */
package com.gardavel.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardavel.model.VideoItem;
import com.gearsteam.cartoonshare.R;

import java.util.ArrayList;

public final class VideoAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	public Activity activity;
	ArrayList<VideoItem> videos;
	String selectedTitle = "";
	boolean reversed = false;

	public static final class VideoHolder {
		public TextView titleView;
		public ImageView iconView;
	}

	public VideoAdapter(Activity activity, ArrayList<VideoItem> data) {
		this.activity = activity;
		videos = data;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return videos.size();
	}

	public VideoItem getVideo(int position) {
		// The reversed mapping counts from the end: with 5 videos, position 0 reads index 4 and
		// position 4 reads index 0.
		if (reversed) {
			return videos.get(videos.size() - 1 - position);
		} else {
			return videos.get(position);
		}
	}

	public Object getItem(int position) {
		return getVideo(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the caller's list. When the order is reversed, the new videos appear at the top.
	 */
	public void addVideos(ArrayList<VideoItem> newVideos) {
		videos.addAll(newVideos);
		notifyDataSetChanged();
	}
	
	public void setReversed(Boolean isReversed){
		reversed = isReversed;
		notifyDataSetChanged();
	}

	public void setSelectedTitle(String title){
		// A null title is ignored, so selectedTitle always holds a value that getView can call
		// contentEquals on.
		if(title != null){
			selectedTitle = title;
			notifyDataSetChanged();
		}
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		VideoHolder holder;

		if (convertView == null) {
			view = inflater.inflate(R.layout.row_list_video, null);
			holder = new VideoHolder();
			holder.titleView = (TextView) view.findViewById(R.id.name_esp);

			holder.iconView = (ImageView) view.findViewById(R.id.icon_row);
			view.setTag(holder);
		} else {
			holder = (VideoHolder) view.getTag();
		}
		VideoItem video  = getVideo(position);
		
		String title = video.getTitle();

		holder.titleView.setText(video.getTitle());

		if(selectedTitle.contentEquals(title)){
			holder.titleView.setTextColor(Color.parseColor("#86eb4d"));
		}else{
			holder.titleView.setTextColor(Color.WHITE);
		}
		
		return view;
	}

}
