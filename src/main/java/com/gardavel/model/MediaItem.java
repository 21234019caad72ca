/*
 * Mutable bean for one media entry; DetailListActivity fills id, name, image, block and type from
 * its launch extras, leaving description null, and passes the whole object to the favorites store
 * when marking it.
 */
package com.gardavel.model;

public final class MediaItem {
	
	/**
	 * Holds the details of an item: id, name, image, description, block and type.
	 */
	
	String id;
	String name;
	String image;
	String description;
	String block;
	String type;
	
	/**
	 * Every field starts null until a setter runs; the extras copied in by DetailListActivity may
	 * be null themselves.
	 */
	public MediaItem() {
		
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

    public final String getDescription() {
      return description;
    }

    public final void setDescription(String description) {
      this.description = description;
    }

    public final String getBlock() {
      return block;
    }

    public final void setBlock(String block) {
      this.block = block;
    }

    public final String getType() {
      return type;
    }

    public final void setType(String type) {
      this.type= type;
    }
}
