package com.gardavel.model;

/**
 * An item's details as plain text (year, imdb, status, genres, description), so any parsing is
 * left to the caller.
 */
public final class Metadata {
	
	String year;
	String imdb;
	String status;
	String genres;
	String description;
	
	public final String getYear() {
	  return year;
	}
	
	public final void setYear(String year) {
	  this.year = year;
    }
	
	public final String getImdb() {
	  return imdb;
	}
	
	public final void setImdb(String imdb) {
	  this.imdb = imdb;
	}
	
	public final String getStatus() {
	  return status;
	}
	
	public final void setStatus(String status) {
	  this.status = status;
	}

	public final String getGenres() {
	  return genres;
	}

	public final void setGenres(String genres) {
	  this.genres = genres;
    }

	public final String getDescription() {
	  return description;
	}

	public final void setDescription(String description) {
	  this.description = description;
	}
}
