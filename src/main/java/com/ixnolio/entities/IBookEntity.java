package com.ixnolio.entities;

/**
 * A book row of the local database.
 */
public class IBookEntity {
	public int ID;
	public String Author;
	public int SiteBookID;
	public int ChapterCount;
	public String Name;
	public String ImgUrl;
	public String Info;

	public void SetImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public void SetInfo(String info) {
		Info = info;
	}
}
