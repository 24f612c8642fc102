package com.ixnolio.entities;

/**
 * A chapter. NextChapterId is "" at the last chapter; IsVipChapter is 1 for a VIP chapter.
 * Content is not stored in the database (the text lives in ibook/<bid>/<id>.txt).
 */
public class IChapterEntity {
	public int ID;
	public int BookID;
	public String ChapterName;
	public String NextChapterId;
	public int IsVipChapter;
	public String Content;
}
