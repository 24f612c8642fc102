/*
 * Holds one guide book's details, fixed at construction: every field is private, set only by the
 * constructor and exposed only through getters, so an instance never changes.
 */
package com.ixnolio.entities;

/** A guide book put on the shelf after the sex choice. */
public class HotImgFav {
	private int bId;
	private String name;
	private String author;
	private int firstChapterId;
	private String cover;

	public HotImgFav(int bId, String name, String author, int firstChapterId, String cover) {
		this.bId = bId;
		this.name = name;
		this.author = author;
		this.firstChapterId = firstChapterId;
		this.cover = cover;
	}

	public int getBId() {
		return bId;
	}

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public int getFirstChapterId() {
		return firstChapterId;
	}

	public String getCover() {
		return cover;
	}
}
