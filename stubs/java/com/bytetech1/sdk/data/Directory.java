package com.bytetech1.sdk.data;

// Stand-in for the book-content SDK's chapter-list page.

import java.util.ArrayList;

public class Directory {
	public int pageCount;
	public ArrayList<DirectoryItem> list = new ArrayList<DirectoryItem>();

	public ArrayList<DirectoryItem> getList() {
		return list;
	}

	public int getPageCount() {
		return pageCount;
	}
}
