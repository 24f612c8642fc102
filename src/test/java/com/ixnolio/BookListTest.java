/*
 * Checks BookList's FragmentSearch, opened with to 2 for a rank list or to 1 for a class list and
 * with the key sc. Two servers serve it: the shared one, and big, built once for the class from 45
 * generated books all in class 1. open waits until the grid has an adapter or the no-content or
 * error panel shows, since any of these ends a load. pullFooter scrolls to the end, drags up and
 * waits until the count changes or isLastData is set. Each test that repoints ixnolio.server puts
 * it back to the shared server's url.
 */
package com.ixnolio;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;


import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

/** BookList's rank and class lists, paging by the footer, empty and failed loads. */
@RunWith(RobolectricTestRunner.class)
public class BookListTest extends AppTestBase {
	static StandInServer big; // 45 man books: two full pages of 20, then 5

	@BeforeClass
	public static void startBig() throws Exception {
		// clicks and sales both equal the book number, so a list sorted on them puts b45 first.
		File d = Files.createTempDirectory("cat").toFile(), b = new File(d, "books");
		b.mkdir();
		Files.write(new File(d, "classes.txt").toPath(), "1|c|1".getBytes());
		for (int i = 1; i <= 45; i++)
			Files.write(new File(b, i + ".txt").toPath(), ("id=" + i + "\nname=b" + i + "\nauthor=a\nclass=1\nstatus=0\nwords=1\nclicks=" + i
					+ "\nsales=" + i + "\nsearches=1\nupdate=d\nintro=i").getBytes());
		big = StandInServer.start(d, 0);
	}

	@AfterClass
	public static void stopBig() {
		big.stop();
	}

	static FragmentSearch open(int to, String sc) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BookList.class).putExtra("to", to).putExtra("sc", sc).putExtra("ctitle", "T");
		FragmentSearch f = (FragmentSearch) Robolectric.buildActivity(BookList.class, i).setup().get()
				.getSupportFragmentManager().findFragmentById(R.id.fragment_container1);
		// A load ends in one of three ways: books, the empty panel or the error panel.
		waitFor(() -> f.myGridView.getAdapter() != null || f.nocontent_layout.isShown() || f.rl.isShown());
		return f;
	}

	/** Scrolls the list to its end and drags the pull view up by 150 px. */
	static int pullFooter(FragmentSearch f) throws Exception {
		// Example: 21 rows are 20 books plus the footer, so after a full page the count is 41 and
		// the method returns 40.
		int n = f.myGridView.getCount();
		f.myGridView.setSelection(n - 1);
		ShadowLooper.idleMainLooper();
		drag(f.mPullToRefreshView, 200, 50);
		// The isLastData test stops the wait on a pull that adds nothing.
		waitFor(() -> f.myGridView.getCount() != n || f.mPullToRefreshView.isLastData);
		return f.myGridView.getCount() - 1;
	}

	@Test
	public void rankPagesAppendByFooterUntilShortPage() throws Exception {
		System.setProperty("ixnolio.server", big.url());
		try {
			FragmentSearch f = open(2, "1");
			assertEquals("T", ((android.widget.TextView) f.getActivity().findViewById(R.id.TextViewcategoryName)).getText());
			// 21 is the first page of 20 books plus the footer row.
			assertEquals(21, f.myGridView.getCount());
			assertEquals("b45", f.contList.get(0).Name);
			assertFalse(f.mPullToRefreshView.isLastData);
			// Page two adds 20 more and paging stays open; page three is short at 5, reaching 45,
			// and sets isLastData.
			assertEquals(40, pullFooter(f));
			assertFalse(f.mPullToRefreshView.isLastData);
			assertEquals(45, pullFooter(f));
			assertTrue(f.mPullToRefreshView.isLastData);
		} finally {
			System.setProperty("ixnolio.server", server.url());
		}
	}

	@Test
	public void emptyClassShowsNoContentAndDeadServerShowsError() throws Exception {
		// Class 99 has no books on the shared server, so the no-content panel shows.
		FragmentSearch f = open(1, "99");
		assertTrue(f.nocontent_layout.isShown());
		System.setProperty("ixnolio.server", "http://127.0.0.1:1");
		try {
			f = open(1, "1");
			// With no server the error panel shows and the grid is hidden.
			assertTrue(f.rl.isShown());
			assertEquals(View.GONE, f.myGridView.getVisibility());
		} finally {
			System.setProperty("ixnolio.server", server.url());
		}
	}

	/** An empty list takes a pull-up, and a pull-down that finds books hides the empty panel. */
	@Test
	public void emptyListRefreshesIntoBooks() throws Exception {
		System.setProperty("ixnolio.server", big.url());
		// big has only class 1 books, so class 3 comes back empty.
		FragmentSearch f = open(1, "3");
		assertTrue(f.nocontent_layout.isShown());
		// The pull-up goes to big, and the server is switched before the pull-down so the refresh
		// can find books.
		drag(f.mPullToRefreshView, 200, 50);
		System.setProperty("ixnolio.server", server.url());
		// a pull is ignored until the pull-up's refresh has ended
		waitFor(() -> {
			if (f.myGridView.getAdapter() == null)
				drag(f.mPullToRefreshView, 50, 200);
			return f.myGridView.getAdapter() != null;
		});
		assertFalse(f.nocontent_layout.isShown());
	}

	/** The page the list asks for next after 21 books (the 3rd). */
	@Test
	public void pageCountAndNextPage() throws Exception {
		System.setProperty("ixnolio.server", big.url());
		try {
			FragmentSearch f = open(1, "1");
			// The extra item makes 21 books, two pages by count, so the footer asks for page 3.
			// Its 5 books give 26.
			BookAdapter ad = (BookAdapter) ((HeaderViewListAdapter) f.myGridView.getAdapter()).getWrappedAdapter();
			ad.addItem(f.contList.get(0));
			ad.notifyDataSetChanged();
			assertEquals(26, pullFooter(f));
		} finally {
			System.setProperty("ixnolio.server", server.url());
		}
	}
}
