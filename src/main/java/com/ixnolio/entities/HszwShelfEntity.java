/*
 * Shelf record for a book that is either remote (bookid above zero) or local; the getters choose
 * the name, tag and image URL from that test.
 */
package com.ixnolio.entities;

public class HszwShelfEntity {
	public int    id ;
	public int pos;
	public String name;
	public String imageurl;
	public int    bookid = 0;
	public String localbookname;
	public int    chapterid = 0;
	public String chaptername;
	public int    parentid = 0;
	public int    filetype = 0;
	public boolean needupload = true;
	public String getImgUrl(){
		if(imageurl.startsWith("/book")){
			return "http://www.novels.example"+imageurl;
		}else{
			return imageurl;
		}
	}
	public String getBookName(){
		if(bookid > 0){
			return name;
		}else{
			return localbookname;
		}
	}
	/**
	 * Appends an id to the name, e.g. name "X" with bookid 12 gives "X12"; local books use
	 * parentid instead of bookid.
	 */
	public String getBookNameTag(){
		if(bookid > 0){
			return name+Integer.toString(bookid);
		}else{
			return localbookname+Integer.toString(parentid);
		}
	}
}
