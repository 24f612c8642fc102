/*
 * Holds one bookmark row. DbHelper reads and writes its public fields directly, while the
 * accessors cover only some of them: id can only be read, and bookid and bookfile can only be
 * written.
 */
package com.ixnolio.entities;

import java.util.Date;

/**
 * A bookmark: online books by bookid, local files by bookfile. progress is a fraction (0..1).
 */
public class BookMarkEntity {
	/**
	 * Assigned by the bookmark table's AUTOINCREMENT key; insertBookMark does not write it.
	 */
	public int id;
	public int bookid;
	public int chapterid;
	public int pos;
	public String info;
	public float progress;
	/**
	 * Must be set before DbHelper.insertBookMark, which stores it as milliseconds.
	 */
	public Date addtime;
	public String bookfile;

	public int getId() {
		return id;
	}

	public void setBookid(int bookid) {
		this.bookid = bookid;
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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public Date getAddtime() {
		return addtime;
	}

	public void setAddtime(Date addtime) {
		this.addtime = addtime;
	}

	public void setBookfile(String bookfile) {
		this.bookfile = bookfile;
	}
}
