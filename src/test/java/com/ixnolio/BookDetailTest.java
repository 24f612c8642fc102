/*
 * Drives BookDetail under Robolectric against the shared server. The tests cover book 101's
 * labels, lists and buttons, a screen opened without a bid, and the download button. open builds
 * and sets up the activity, then polls until the chapter list has an adapter, so the asserts read
 * loaded data rather than an empty screen. The download test changes two global values, the
 * ixnolio.server property and MApplication.downCurrentTotal, and resets both in finally so later
 * tests see the shared server and a free download slot.
 */
package com.ixnolio;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytetech1.sdk.data.BookItem;
import com.bytetech1.sdk.data.DirectoryItem;
import com.ixnolio.entities.IChapterEntity;
import com.ixnolio.readhelper.DbHelper;
import com.ixnolio.utils.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.List;

/** Book detail and its download. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest extends AppTestBase {

	private static BookDetail open(Intent i) throws Exception {
		BookDetail a = Robolectric.buildActivity(BookDetail.class, i).setup().get();
		// The details arrive after setup returns, which is why this polls instead of asserting at
		// once.
		waitFor(() -> list(a, R.id.chapterList) != null);
		return a;
	}

	/**
	 * ListView.getAdapter gives null until an adapter is set, and open's wait condition relies on
	 * that null.
	 */
	private static Adapter list(BookDetail a, int id) {
		return ((ListView) a.findViewById(id)).getAdapter();
	}

	private static String text(BookDetail a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Labels, previews, related paging, shelf on/off, read, latest chapter, store. */
	@Test
	public void detailShowsBookAndButtonsWork() throws Exception {
		BookDetail a = open(new Intent().putExtra("bid", 101));
		// Joining all eleven labels with '|' lets one assertion cover them and shows which one
		// differs. The description starts with full-width spaces, so the expected text keeps them.
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.bookName, R.id.bookAuthor, R.id.bookBClass, R.id.bookClick, R.id.bookWords, R.id.bookStatus,
				R.id.bookDesc, R.id.bookTotalChapter, R.id.bookLastChapter, R.id.bookLastDate, R.id.totalComment })
			sb.append(text(a, id)).append('|');
		assertEquals("星河剑尊|作者: 云中客|玄幻奇幻|9800|3204字|连载|　　　　　少年持剑入星河，一剑光寒十九州。|共6章|最新:第6章 剑尊|更新时间:2015-06-18|共13条|",
				sb.toString());
		// The detail shows a preview of 3 of the book's 6 chapters, starting at 101001.
		assertEquals(3, list(a, R.id.chapterList).getCount());
		assertEquals("101001", ((DirectoryItem) list(a, R.id.chapterList).getItem(0)).cid);
		assertEquals(2, list(a, R.id.commentList).getCount());
		// Each turn of the loop checks the list and then clicks more. Before any click there are 5
		// books from 102. One click gives a short page of 1 book from 107. A second click wraps
		// back to 5 books from 102.
		String[] related = { "102", "107", "102" };
		for (int i = 0; i < 3; i++) {
			assertEquals(i == 1 ? 1 : 5, list(a, R.id.relateBookList).getCount());
			assertEquals(related[i], ((BookItem) list(a, R.id.relateBookList).getItem(0)).bid);
			a.findViewById(R.id.btnMoreRelateBook).performClick();
		}

		// Both the label and the database row are checked after each click, so the button text
		// cannot drift from the shelf.
		TextView fav = (TextView) a.findViewById(R.id.radio_2);
		assertEquals("加入书架", fav.getText().toString());
		fav.performClick();
		assertEquals("已在书架", fav.getText().toString());
		assertNotNull(DbHelper.Instance(a).getBookShelf(101));
		fav.performClick();
		assertEquals("加入书架", fav.getText().toString());
		assertNull(DbHelper.Instance(a).getBookShelf(101));

		// Read starts at the first chapter, 101001, while the latest-chapter label opens 101006.
		a.findViewById(R.id.radio_3).performClick();
		Intent read = nextStarted(a);
		assertEquals(Read.class.getName(), read.getComponent().getClassName());
		assertEquals(101001, read.getIntExtra("cid", 0));
		assertEquals(101, read.getIntExtra("bid", 0));
		a.findViewById(R.id.bookLastChapter).performClick();
		assertEquals(101006, nextStarted(a).getIntExtra("cid", 0));
		a.findViewById(R.id.btnBookStore).performClick();
		Intent main = nextStarted(a);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("bookstore", main.getStringExtra("to"));
	}

	/** Without a bid nothing loads and read is refused. */
	@Test
	public void missingBidLoadsNothing() throws Exception {
		// With no bid extra no loading dialog appears, the scroll panel stays gone, the name is
		// empty and read starts nothing.
		BookDetail a = Robolectric.buildActivity(BookDetail.class).setup().get();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, a.findViewById(R.id.scrollPanel).getVisibility());
		assertEquals("", text(a, R.id.bookName));
		a.findViewById(R.id.radio_3).performClick();
		assertNull(nextStarted(a));
	}

	/** A failed download frees its slot; free chapters 101001-101005 go to the database and ibook/101, the VIP one does not; at the limit is refused. */
	@Test
	public void downloadStoresFreeChaptersUntilVip() throws Exception {
		BookDetail a = open(new Intent().putExtra("bid", 101));
		try {
			// An unreachable local port makes the first download fail, and downCurrentTotal
			// returning to 0 shows the failed attempt gave its slot back.
			System.setProperty("ixnolio.server", "http://127.0.0.1:1");
			a.findViewById(R.id.radio_1).performClick();
			waitFor(() -> "下载出错！请重新尝试。".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(0, MApplication.downCurrentTotal);
			// Against the real server only chapters 101001 to 101005 are stored; the VIP chapter
			// 101006 gets neither a row nor a file.
			System.setProperty("ixnolio.server", server.url());
			a.findViewById(R.id.radio_1).performClick();
			waitFor(() -> "下载完成！".equals(ShadowToast.getTextOfLatestToast()));
			List<IChapterEntity> got = DbHelper.Instance(a).getBookChapter(101);
			assertEquals(5, got.size());
			for (int i = 0; i < 5; i++) {
				assertEquals(101001 + i, got.get(i).ID);
				assertTrue(FileHelper.GetFile("ibook/101", got.get(i).ID + ".txt").exists());
			}
			assertTrue(new String(Files.readAllBytes(FileHelper.GetFile("ibook/101", "101001.txt").toPath()), "UTF-8").contains("他停下脚步"));
			assertFalse(FileHelper.GetFile("ibook/101", "101006.txt").exists());
			// Downloading also puts the book on the shelf.
			assertNotNull(DbHelper.Instance(a).getBookShelf(101));
			assertEquals(0, MApplication.downCurrentTotal);
			// Setting the counter to the limit fills every slot, so the click is refused at once
			// and the toast is read without waiting.
			MApplication.downCurrentTotal = MApplication.downLimitTotal;
			a.findViewById(R.id.radio_1).performClick();
			assertEquals("你有下载未完成，请稍后再试", ShadowToast.getTextOfLatestToast());
		} finally {
			// Resetting both globals here keeps a failed assert from leaving later tests with the
			// wrong server or a full counter.
			System.setProperty("ixnolio.server", server.url());
			MApplication.downCurrentTotal = 0;
		}
	}
}
