/*
 * A titled group holding the child labels that a filter list shows under it.
 */
package com.gardavel.adapter;

import java.util.ArrayList;
import java.util.List;

public final class FilterGroup {
	public String title;
	public final List<String> children = new ArrayList<String>();

	public FilterGroup(String title) {
		this.title = title;
	}

}
