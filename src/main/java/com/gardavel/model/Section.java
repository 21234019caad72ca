/*
 * Groups one Metadata header with its list of VideoItem entries.
 */
package com.gardavel.model;

import java.util.ArrayList;

public final class Section {
	
	public Metadata header;
	public ArrayList<VideoItem> items;
}
