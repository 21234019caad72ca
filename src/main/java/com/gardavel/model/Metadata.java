package com.gardavel.model;

/**
 * Plain string holder. The date is kept as raw text, so any parsing or ordering is left to the
 * caller.
 */
public final class Metadata {
	
	String title;
	String url;
	String thumbnail;
	String date;
	String summary;
	
	public final String getTitle() {
	  return title;
	}
	
	public final void setTitle(String title) {
	  this.title = title;
    }
	
	public final String getUrl() {
	  return url;
	}
	
	public final void setUrl(String url) {
	  this.url = url;
	}
	
	public final String getThumbnail() {
	  return thumbnail;
	}
	
	public final void setThumbnail(String thumbnail) {
	  this.thumbnail = thumbnail;
	}

	public final String getDate() {
	  return date;
	}

	public final void setDate(String date) {
	  this.date = date;
    }

	public final String getSummary() {
	  return summary;
	}

	public final void setSummary(String summary) {
	  this.summary = summary;
	}
}
