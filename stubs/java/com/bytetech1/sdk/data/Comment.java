package com.bytetech1.sdk.data;

// Stand-in for the book-content SDK's comment page.

import java.util.ArrayList;
import java.util.List;

public class Comment {
	public int totalCount;
	public List<CommentItem> list = new ArrayList<CommentItem>();

	public int getTotalCount() {
		return totalCount;
	}

	public List<CommentItem> getList() {
		return list;
	}
}
