package com.bytetech1.sdk.data;

// Stand-in for the book-content SDK's comment item.

public class CommentItem {
	public String author;
	public String date;
	public String content;
}
