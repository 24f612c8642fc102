/*
 * Tests BookMarkAndContent, the screen with a book's bookmarks and its catalog. It is reached from
 * Read's top menu or opened directly with bookid, chapterid, bookfile and bookname extras. The
 * first test sets marks with Read's bookmark icon and follows them into the list. The second pages
 * book 102's catalog. The third uses a server over a temporary folder with one book and no
 * chapters. assertRead checks a started Read intent, item builds context-menu items, and waitPage
 * and jump drive the page label and the jump dialog.
 */
package com.ixnolio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;

import com.ixnolio.readhelper.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

/** Bookmarks from Read's top menu, the catalog and the bookmark list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookMarkAndContentTest extends AppTestBase {

	static void assertRead(Intent i, int cid, int pos) {
		assertEquals(Read.class.getName(), i.getComponent().getClassName());
		assertEquals(cid, i.getIntExtra("cid", 0));
		// The default of -1 lets catalog clicks, which send no position, be checked as -1.
		assertEquals(pos, i.getIntExtra("pos", -1));
	}

	/** The top menu's icon sets and unsets a mark; the list opens it, deletes one, clears all; catalog rows. */
	@Test
	public void marksFromReadListedOpenedDeletedAndCleared() throws Exception {
		Read r = ReadTest.open(101001, false, 0).get();
		DbHelper db = DbHelper.Instance(r);
		View icon = r.menuTop.getContentView().findViewById(R.id.booksetting_top_bookmark);
		// Read opens at page 0; after a tap at the right edge, pos records that page's begin
		// position for the marks made next.
		r.onTap(r.pageView.getWidth() - 1);
		int pos = r.pageFactory.getBeginPostion();
		// Setting and then unsetting the mark must leave no row in the database.
		icon.performClick();
		assertTrue(r.hasMark);
		icon.performClick();
		assertFalse(r.hasMark);
		assertEquals(0, db.getBookMarkListOnlineBook(101, 0).size());
		// One mark is set here; after another right-edge tap the new page shows none, so a second
		// mark is set, giving two.
		icon.performClick();
		r.onTap(r.pageView.getWidth() - 1);
		assertFalse(r.hasMark);
		icon.performClick();
		r.menuTop.getContentView().findViewById(R.id.booksetting_top_text).performClick();
		// The list screen is built from the very intent Read started.
		BookMarkAndContent b = Robolectric.buildActivity(BookMarkAndContent.class, nextStarted(r)).setup().get();
		waitFor(() -> b.markAdapter != null);
		assertEquals(2, b.markAdapter.getCount());
		// Row 1 holds the mark made at pos, so Read reopens there with continueread set.
		b.markListView.performItemClick(null, 1, 0);
		Intent i = nextStarted(b);
		assertRead(i, 101001, pos);
		assertTrue(i.getBooleanExtra("continueread", false));
		// Catalog row 5 is a VIP chapter: a toast and no activity. Row 1 opens 101002 with no
		// position.
		b.listView.performItemClick(null, 5, 0);
		assertEquals(b.getString(R.string.book_vipchapter), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(b));
		b.listView.performItemClick(null, 1, 0);
		assertRead(nextStarted(b), 101002, -1);
		// Menu.FIRST + 1 on row 0 deletes that one mark and leaves the one at pos. Menu.FIRST + 2
		// then clears the rest.
		b.onContextItemSelected(item(Menu.FIRST + 1, 0));
		assertEquals(pos, db.getBookMarkListOnlineBook(101, 0).get(0).getPos());
		assertEquals(1, b.markAdapter.getCount());
		b.onContextItemSelected(item(Menu.FIRST + 2, 0));
		assertEquals(0, db.getBookMarkListOnlineBook(101, 0).size());
		assertEquals(0, b.markAdapter.getCount());
	}

	static RoboMenuItem item(int id, int position) {
		// onContextItemSelected reads the row from AdapterContextMenuInfo, so the item carries a
		// position as a long press on a row would.
		return new RoboMenuItem(id) {
			@Override
			public AdapterContextMenuInfo getMenuInfo() {
				return new AdapterContextMenuInfo(null, position, 0);
			}
		};
	}

	/** Book 102's 60 chapters: 50 a page, next/previous with their ends, the jump clamped, a row on page 2. */
	@Test
	public void catalogPagesFiftyAtATime() throws Exception {
		// 60 chapters at 50 a page give page 1 with 50 rows and page 2 with 10.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), BookMarkAndContent.class).putExtra("bookid", 102)
				.putExtra("chapterid", 102001).putExtra("bookfile", "").putExtra("bookname", "万古神帝录");
		BookMarkAndContent b = Robolectric.buildActivity(BookMarkAndContent.class, in).setup().get();
		waitPage(b, "1/2");
		assertEquals(50, b.adapter.getCount());
		b.findViewById(R.id.nextpage).performClick();
		waitPage(b, "2/2");
		assertEquals(10, b.adapter.getCount());
		// next on the last page and previous on the first only toast and keep the page.
		b.findViewById(R.id.nextpage).performClick();
		assertEquals(b.getString(R.string.book_lastpage), ShadowToast.getTextOfLatestToast());
		b.findViewById(R.id.prepage).performClick();
		waitPage(b, "1/2");
		b.findViewById(R.id.prepage).performClick();
		assertEquals(b.getString(R.string.book_firstpage), ShadowToast.getTextOfLatestToast());
		// A jump to 99 is clamped to page 2, whose row 0 is chapter 51, 102051; a jump to 0 is
		// clamped to page 1.
		jump(b, "99");
		waitPage(b, "2/2");
		b.listView.performItemClick(null, 0, 0);
		assertRead(nextStarted(b), 102051, -1);
		jump(b, "0");
		waitPage(b, "1/2");
	}

	static void waitPage(BookMarkAndContent b, String page) throws Exception {
		waitFor(() -> page.equals(b.pageText.getText().toString()));
	}

	static void jump(BookMarkAndContent b, String page) {
		b.findViewById(R.id.jump).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(page);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** A failed catalog load ends its loading; an empty catalog takes a jump, with no page typed too. */
	@Test
	public void failedAndEmptyCatalogs() throws Exception {
		File d = Files.createTempDirectory("cat").toFile();
		new File(d, "books").mkdir();
		// A book file with no chapters makes the catalog empty.
		Files.write(new File(d, "books/1.txt").toPath(), "id=1\nname=n\nauthor=a\nclass=1\nstatus=0\nwords=1\nclicks=1\nsales=1\nsearches=1".getBytes());
		StandInServer empty = StandInServer.start(d, 0);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), BookMarkAndContent.class).putExtra("bookid", 1)
				.putExtra("chapterid", 0).putExtra("bookfile", "").putExtra("bookname", "n");
		try {
			// With no server, the wait only checks that the loading dialog gets closed.
			System.setProperty("ixnolio.server", "http://127.0.0.1:1");
			Robolectric.buildActivity(BookMarkAndContent.class, in).setup();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			System.setProperty("ixnolio.server", empty.url());
			BookMarkAndContent b = Robolectric.buildActivity(BookMarkAndContent.class, in).setup().get();
			waitFor(() -> b.emptyBar.isShown());
			// An empty page number leaves pageIndex at 1 and the empty bar showing, and still
			// closes the dialog.
			jump(b, "");
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(1, b.pageIndex);
			assertTrue(b.emptyBar.isShown());
		} finally {
			System.setProperty("ixnolio.server", server.url());
			empty.stop();
		}
	}
}
