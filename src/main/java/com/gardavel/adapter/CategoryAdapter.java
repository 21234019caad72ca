/*
 * Binds MediaItem categories to item_category rows, showing each name and loading each image
 * through the shared ImageLoader with memory and disk caching. Rows are recycled through a
 * CategoryHolder tag, and the icon's height is forced to AppConfig.categoryIconHeight when a row
 * is first inflated. addCategories and clearCategories change the list passed to the constructor
 * in place and then refresh the view.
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

import com.config.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.gardavel.model.MediaItem;
import com.gearsteam.cartoonshare.R;

import java.util.ArrayList;

public final class CategoryAdapter extends BaseAdapter {
	
	/**
	 * Static and reassigned by every constructor call, so all instances share the most recently
	 * created inflater.
	 */
	private static LayoutInflater inflater = null;
	public Activity activity;
	ArrayList<MediaItem> categories;
	
	protected ImageLoader imageLoader =  ImageLoader.getInstance();
	DisplayImageOptions displayOptions;


	public static final class CategoryHolder {
		public TextView nameView;
		public ImageView iconView;
	}

	public CategoryAdapter(Activity activity,ArrayList<MediaItem> d) {
		this.activity=activity;
		
		categories=d;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Uses the same options as the box list: caching, EXIF rotation, an icon blanked while a
		// recycled row loads, exact scaling and 16-bit RGB_565 bitmaps.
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
		return categories.size();
	}

	public Object getItem(int position) {
		return categories.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	
	public MediaItem getCategory(int position){
		return categories.get(position);
	}
	
	public void addCategories(ArrayList<MediaItem> newCategories){
		categories.addAll(newCategories);
		notifyDataSetChanged();
	}
	/**
	 * Empties the shared list; getCount then returns 0 and the list shows no rows.
	 */
	public void clearCategories(){
		categories.clear();
		notifyDataSetChanged();	
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CategoryHolder holder;

		if (convertView == null) {
			view = inflater.inflate(R.layout.item_category, null);
			holder = new CategoryHolder();
			holder.nameView = (TextView)view.findViewById(R.id.name_category);
			holder.iconView = (ImageView)view.findViewById(R.id.icon_category);
			// The height is written into the icon's existing LayoutParams object. It is set only
			// on inflation, and recycled rows keep the value they got then.
			android.view.ViewGroup.LayoutParams layoutParams = holder.iconView.getLayoutParams();
			
			layoutParams.height = AppConfig.categoryIconHeight;
			view.setTag(holder);
		} else {
			holder = (CategoryHolder)view.getTag();
		}
		MediaItem category = categories.get(position);
		
		holder.nameView.setText(category.getName());

		imageLoader.displayImage(category.getImage(), holder.iconView,displayOptions);
		
		return view;
	}

}
