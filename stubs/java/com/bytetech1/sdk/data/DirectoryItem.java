package com.bytetech1.sdk.data;

// Stand-in for the book-content SDK's chapter-list item.

public class DirectoryItem {
	public String cid;
	public String name;
	/** false for a VIP chapter. */
	public boolean free;
}
