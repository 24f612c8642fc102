package com.bytetech1.sdk.data;

// Stand-in for the book-content SDK's book detail.

import java.util.ArrayList;
import java.util.List;

public class Detail {
	public String name, author, firstCid, lastCid, lastChapterName, bigCoverUrl, classification;
	public String click, word, desc, introduction, updateDate;
	/** 1 = finished. */
	public int status;
	public int totalChapterCount;
	public List<BookItem> relatedBooks = new ArrayList<BookItem>();

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public String getFirstCid() {
		return firstCid;
	}

	public String getLastCid() {
		return lastCid;
	}

	public String getLastChapterName() {
		return lastChapterName;
	}

	public String getBigCoverUrl() {
		return bigCoverUrl;
	}

	public String getClassification() {
		return classification;
	}

	public String getClick() {
		return click;
	}

	public String getWord() {
		return word;
	}

	public int getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getTotalChapterCount() {
		return totalChapterCount;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public List<BookItem> getRelatedBooks() {
		return relatedBooks;
	}
}
