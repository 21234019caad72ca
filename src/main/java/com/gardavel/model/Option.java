/*
 * Named choice with a selected flag; the name is fixed at construction, and only the flag can
 * change later.
 */
package com.gardavel.model;

public final class Option {

	String name;
	boolean selected;
	
	public Option(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}
	
	public final String getName() {
		return name;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
}
