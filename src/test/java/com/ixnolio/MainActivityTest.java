/*
 * Tests MainActivity's tab bar, bookshelf and failure handling, using shown from ScreenTest to get
 * the current fragment. tab appends a fragment's sclass argument to its class name, so the four
 * stores tell apart as FragmentBookStore1, 2, 4 and 5. The shelf tests seed DbHelper or leave it
 * empty. They then check the grid, clicks, the long-press delete, the ad flipper and the trailing
 * store tile. The last test points ixnolio.server at an unreachable port and restores it in
 * finally.
 */
package com.ixnolio;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.ixnolio.entities.ShelfEntity;
import com.ixnolio.readhelper.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/** The main screen and the bookshelf. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTest {

	/** Fragment class and, for a store, its sclass, e.g. "FragmentBookStore4". */
	static String tab(MainActivity a) {
		Fragment f = shown(a);
		// The shelf fragment has no arguments and gets no suffix; a store with arguments adds its
		// sclass number.
		return f.getClass().getSimpleName() + (f.getArguments() == null ? "" : f.getArguments().getInt("sclass"));
	}

	/** Each tab shows its fragment, the goTo calls pick the stores, search opens SearchActivity. */
	@Test
	public void tabsShowTheirScreens() {
		// With no extras the first tab, the shelf, shows.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("FragmentBookFav", tab(a));
		GridView nav = (GridView) a.findViewById(R.id.topNav);
		StringBuilder sb = new StringBuilder();
		// Positions 1 to 6 map to stores 4, 1, 2 and 5, then rank and class; position 7 opens
		// search.
		for (int i = 1; i < 7; i++) {
			nav.performItemClick(null, i, i);
			sb.append(tab(a)).append(' ');
		}
		assertEquals("FragmentBookStore4 FragmentBookStore1 FragmentBookStore2 FragmentBookStore5 FragmentRank FragmentBookClass ", sb.toString());
		a.goToBookMarkGirl();
		assertEquals("FragmentBookStore2", tab(a));
		a.goToBookMarkMan();
		assertEquals("FragmentBookStore1", tab(a));
		a.goToBookMark();
		assertEquals("FragmentBookStore4", tab(a));
		nav.performItemClick(null, 7, 7);
		assertEquals(SearchActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		MainActivity b = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("to", "bookstore")).setup().get();
		// The to extra "bookstore" selects store 4.
		assertEquals("FragmentBookStore4", tab(b));
	}

	/** Seeded books plus the store tile; tap opens Read or BookDetail; long press + OK deletes; an ad opens its book; the tile opens the store. */
	@Test
	public void shelfShowsOpensAndDeletesBooks() throws Exception {
		DbHelper db = DbHelper.Instance(org.robolectric.RuntimeEnvironment.getApplication());
		// Book 101 has a saved chapter, 101003, while 109 has chapter 0; this picks the two tap
		// cases below.
		db.setBookShelf(101, "星河剑尊", 101003, 5, "", "", 0.2f, new Date(2000), true);
		db.setBookShelf(109, "凤鸣长安", 0, 0, "", "", 0.1f, new Date(1000), true);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView gv = (GridView) a.findViewById(R.id.bookShelf);
		// 3 rows are the two books plus the store tile, whose bookid is 0.
		assertEquals(3, gv.getAdapter().getCount());
		assertEquals(0, ((ShelfEntity) gv.getAdapter().getItem(2)).getBookid());
		waitFor(() -> gv.getChildCount() == 3);
		assertEquals("星河剑尊\n", texts(gv.getChildAt(0)));
		// A book with a saved chapter opens Read there with continueread; the one with chapter 0
		// opens BookDetail.
		gv.getChildAt(0).performClick();
		Intent read = nextStarted(a);
		assertEquals(Read.class.getName(), read.getComponent().getClassName());
		assertEquals(101003, read.getIntExtra("cid", 0));
		assertTrue(read.getBooleanExtra("continueread", false));
		gv.getChildAt(1).performClick();
		Intent detail = nextStarted(a);
		assertEquals(BookDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(109, detail.getIntExtra("bid", 0));

		// A long press returns true and opens a confirm dialog instead of an activity; OK removes
		// 109 from the database and the grid.
		assertTrue(gv.getChildAt(1).performLongClick());
		assertNull(nextStarted(a));
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btn_ok).performClick();
		assertNull(db.getBookShelf(109));
		assertEquals(2, gv.getAdapter().getCount());

		ViewFlipper ads = (ViewFlipper) a.findViewById(R.id.viewfli);
		// The flipper holds 3 ads, and the first opens book 104.
		waitFor(() -> ads.getChildCount() == 3);
		ads.getChildAt(0).performClick();
		assertEquals(104, nextStarted(a).getIntExtra("bid", 0));
		waitFor(() -> gv.getChildCount() == 2);
		// The store tile has no text, ignores long presses and opens store 4 on a tap.
		assertEquals("\n", texts(gv.getChildAt(1)));
		assertFalse(gv.getChildAt(1).performLongClick());
		gv.getChildAt(1).performClick();
		assertEquals("FragmentBookStore4", tab(a));
	}

	/** An empty shelf fetches the hot books, stores them and shows them with the store tile. */
	@Test
	public void emptyShelfFetchesHotBooks() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView gv = (GridView) a.findViewById(R.id.bookShelf);
		waitFor(() -> gv.getAdapter() != null);
		// 7 rows are the 6 hot books written to the shelf plus the store tile.
		assertEquals(7, gv.getAdapter().getCount());
		Set<Integer> ids = new HashSet<>();
		for (ShelfEntity e : DbHelper.Instance(a).getShelfListFav())
			ids.add(e.getBookid());
		assertEquals(new HashSet<>(Arrays.asList(101, 109, 102, 110, 103, 111)), ids);
	}

	/** A server that cannot be reached closes the store's, rank's and classes' loading, the last two flagged. */
	@Test
	public void unreachableServerClosesLoading() throws Exception {
		// Only the rank and class fragments are checked for an error flag; the store is checked
		// only for closing its dialog.
		System.setProperty("ixnolio.server", "http://127.0.0.1:1");
		try {
			MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
			GridView nav = (GridView) a.findViewById(R.id.topNav);
			nav.performItemClick(null, 1, 1);
			shown(a);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			nav.performItemClick(null, 5, 5);
			FragmentRank rank = (FragmentRank) shown(a);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertTrue(rank.isError());
			nav.performItemClick(null, 6, 6);
			FragmentBookClass cls = (FragmentBookClass) shown(a);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertTrue(cls.isError());
		} finally {
			System.setProperty("ixnolio.server", server.url());
		}
	}
}
