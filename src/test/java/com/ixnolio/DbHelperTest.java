/*
 * Checks two DbHelper rules on the app database. A second setBookShelf for the same book id
 * updates its row instead of adding one, and deleting one book's bookmarks keeps another book's.
 */
package com.ixnolio;

import static org.junit.Assert.*;

import com.ixnolio.entities.BookMarkEntity;
import com.ixnolio.entities.ShelfEntity;
import com.ixnolio.readhelper.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/** DbHelper rules the shelf and bookmarks rest on. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest extends AppTestBase {

	/** setBookShelf updates the book's row; deleting a book's bookmarks keeps another book's. */
	@Test
	public void shelfUpdatesAndBookmarkDeletes() {
		DbHelper db = DbHelper.Instance(RuntimeEnvironment.getApplication());
		// The two calls use different overloads for id 7. The list must then hold one row, with
		// the second call's name and chapter 2.
		db.setBookShelf(7, "甲", "书", 1, 0, "", "c", 0.1f, new Date(1000), true);
		db.setBookShelf(7, "书二", 2, 5, "", "c", 0.5f, new Date(2000), false);
		List<ShelfEntity> shelf = db.getShelfListFav();
		assertEquals(1, shelf.size());
		assertEquals("书二", shelf.get(0).getBookname());
		assertEquals(2, shelf.get(0).getChapterid());

		// Marks 1 and 2 belong to book 7 and mark 3 to book 8.
		for (int i = 1; i <= 3; i++) {
			BookMarkEntity m = new BookMarkEntity();
			m.bookid = i < 3 ? 7 : 8;
			m.chapterid = i;
			m.addtime = new Date(i * 1000);
			db.insertBookMark(m);
		}
		db.deleteBookMark(0, 7);
		// Book 8's single mark has to survive the delete for book 7.
		assertEquals(1, db.getBookMarkListOnlineBook(8, 0).size());
	}
}
