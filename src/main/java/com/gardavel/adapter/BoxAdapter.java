/*
 * Binds a list of Stream entries to rows of a list view. getView inflates item_box only when no
 * recycled row is offered and caches the row's two child views in a BoxHolder tag. On every bind
 * it sets the name text and asks the shared ImageLoader to load the entry's image into the icon.
 * The adapter keeps the caller's list by reference, so addItems appends into that same list before
 * telling the view to refresh.
 */
package com.gardavel.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.gardavel.model.Stream;
import com.gearsteam.cartoonshare.R;

import java.util.ArrayList;

/**
 * Backs a list of boxes with one item_box row each, showing the name and handing the image to
 * imageLoader for the icon.
 */
public final class BoxAdapter extends BaseAdapter {
	
	/**
	 * Static, so each construction of any BoxAdapter replaces the inflater that every instance
	 * uses.
	 */
	private static LayoutInflater inflater = null;
	public Activity activity;
	ArrayList<Stream> items;
	
	protected ImageLoader imageLoader =  ImageLoader.getInstance();
	DisplayImageOptions displayOptions;


	public static final class BoxHolder {
		public TextView nameView;
		public ImageView iconView;
	}

	public BoxAdapter(Activity activity,ArrayList<Stream> d) {
		this.activity=activity;
		
		items=d;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Memory and disk caching avoid fetching an icon again when its row scrolls back into
		// view. resetViewBeforeLoading blanks a recycled icon so it does not show the previous
		// row's image while the new one loads. RGB_565 uses two bytes per pixel instead of four.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new SimpleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}
	/**
	 * The id is just the position, so an item's id changes when items before it shift.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public Stream getEntry(int position){
		return items.get(position);
	}
	
	public void addItems(ArrayList<Stream> newItems){
		items.addAll(newItems);
		notifyDataSetChanged();
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		BoxHolder holder;

		// Only a fresh row needs inflating; a recycled one already carries the holder set by
		// setTag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_box, null);
			holder = new BoxHolder();
			holder.nameView = (TextView)view.findViewById(R.id.name_box);
			holder.iconView = (ImageView)view.findViewById(R.id.icon_box);
			view.setTag(holder);
		} else {
			holder = (BoxHolder)view.getTag();
		}
		Stream entry = items.get(position);
		
		holder.nameView.setText(entry.getName());
		imageLoader.displayImage(entry.getImage(), holder.iconView,displayOptions);
		
		return view;
	}

}
