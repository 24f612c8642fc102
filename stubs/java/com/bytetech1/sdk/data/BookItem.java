package com.bytetech1.sdk.data;

// Stand-in for the book-content SDK's related-book item.

public class BookItem {
	public String bid;
	public String name;
	public String author;
}
