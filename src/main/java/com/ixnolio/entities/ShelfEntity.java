package com.ixnolio.entities;

import java.util.Date;

/**
 * A shelf row: HszwShelfEntity's fields plus what the shelf table adds.
 */
public class ShelfEntity extends HszwShelfEntity {
	public String author;
	public String file;
	public float progress;
	public Date time;
	public int showNewStatus = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public void setChapterid(int chapterid) {
		this.chapterid = chapterid;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setParentId(int parentid) {
		this.parentid = parentid;
	}

	public int getShowNewStatus() {
		return showNewStatus;
	}

	public float getProgress() {
		return progress;
	}
}
