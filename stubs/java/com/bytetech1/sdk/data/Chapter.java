package com.bytetech1.sdk.data;

// Stand-in for the book-content SDK's chapter (text of one chapter).

public class Chapter {
	public String name;
	/** The next chapter's cid, "" at the last chapter. */
	public String next;
	/** false for a VIP chapter, whose content is "". */
	public boolean free;
	public String content;
}
