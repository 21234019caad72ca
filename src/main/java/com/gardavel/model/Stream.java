package com.gardavel.model;

/**
 * Holds a stream's url, title and quality as plain text. All fields start null.
 */
public final class Stream {
	
	String url;
	String title;
	String quality;

	public Stream() {
		
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getQuality() {
		return quality;
	}

	public final void setQuality(String quality) {
		this.quality = quality;
	}
}
