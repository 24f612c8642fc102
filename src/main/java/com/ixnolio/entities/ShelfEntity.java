/*
 * Adds accessors over fields declared in HszwShelfEntity, with getBookname and setBookname mapping
 * to its name field, plus one status field of its own.
 */
package com.ixnolio.entities;

/**
 * A shelf row: HszwShelfEntity's fields plus what the shelf table adds.
 */
public class ShelfEntity extends HszwShelfEntity {
	/**
	 * DbHelper's queryShelf does not set this, so shelf rows read there keep 0.
	 */
	public int showNewStatus = 0;

	public int getId() {
		return id;
	}

	public int getBookid() {
		return bookid;
	}

	public void setBookid(int bookid) {
		this.bookid = bookid;
	}

	public String getBookname() {
		return name;
	}

	public void setBookname(String name) {
		this.name = name;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public int getChapterid() {
		return chapterid;
	}

	public int getPos() {
		return pos;
	}

	public void setParentId(int parentid) {
		this.parentid = parentid;
	}

	public int getShowNewStatus() {
		return showNewStatus;
	}
}
