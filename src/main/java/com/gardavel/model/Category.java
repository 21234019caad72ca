/*
 * Plain holder for a category's id, name, path and title strings.
 */
package com.gardavel.model;

public final class Category {

	public String id;
    public String name;
    public String path;
    public String title;
}
