/*
 * Holds one video of an item, immutable after construction. Only the id and the title can be read
 * from outside the package.
 */
package com.gardavel.model;

/**
 * One video of an item: its id, title, image and an extra text.
 */
public final class VideoItem {

	String id;
	String title;
	String image;
	String extra;

	public VideoItem(String id, String title, String image, String extra) {
		this.id = id;
		this.title = title;
		this.image = image;
		this.extra = extra;
	}

	public final String getId() {
		return id;
	}

	public final String getTitle() {
		return title;
	}
}
