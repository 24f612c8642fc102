/*
 * Ranking-list row filled through the constructor. getImgUrl turns a relative path starting with
 * "/book" into an absolute URL on the site host and returns any other value unchanged. getBookName
 * returns name as stored.
 */
package com.ixnolio.entities;

public class RankListEntity {
		public int    bookid;   
		public String    name;  
		public String    author; 
		public String    information;
		public int rownum;            
		public int ratingcount;
		public int category_id;        
		public double ratingpoint;
		public String    imageurl; 
		public String getImgUrl(){
			// imageurl must be non-null here, since startsWith is called on it directly and would
			// throw NullPointerException.
			if(imageurl.startsWith("/book")){
				return "http://www.novels.example"+imageurl;
			}else{
				return imageurl;
		     }
		   }
		public int yestodayrank;
		public String    isfinished; 
		public String intro;
		public String getBookName(){
			return name;
		}
		
	public RankListEntity(String name,String author,String information,int bookid,int rownum,int ratingcount,int category_id,double ratingpoint,String imageurl,int yestodayrank,String isfinished) {
		super();
		this.bookid = bookid;
		this.name = name;
		this.author = author;
		this.information = information;
		this.rownum = rownum;
		this.ratingcount = ratingcount;
		this.category_id = category_id;
		this.ratingpoint = ratingpoint;
		this.imageurl = imageurl;
		this.yestodayrank = yestodayrank;
		this.isfinished = isfinished;
	}
}
