package com.gardavel.model;

/**
 * Holds a box's id, name and image as plain text. All fields start null.
 */
public final class Stream {
	
	String id;
	String name;
	String image;

	public Stream() {
		
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getImage() {
		return image;
	}

	public final void setImage(String image) {
		this.image = image;
	}
}
