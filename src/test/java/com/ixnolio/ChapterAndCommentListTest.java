package com.ixnolio;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bytetech1.sdk.data.DirectoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The chapter list and the comment list. */
@RunWith(RobolectricTestRunner.class)
public class ChapterAndCommentListTest extends AppTestBase {

	/** Scrolls the list to its end and pulls it up by 100 px, as a finger would. */
	private static void pullFooter(ListView l) {
		l.setSelection(l.getCount() - 1);
		ShadowLooper.idleMainLooper();
		drag((PullToRefreshView) l.getParent(), 200, 100);
	}

	/** 50 chapters, footer appends 10, order radio reverses, a row opens Read at its chapter. */
	@Test
	public void chapterListPagesReversesAndOpensRead() throws Exception {
		BookDetailChapterMore a = Robolectric.buildActivity(BookDetailChapterMore.class,
				new Intent().putExtra("bid", 102).putExtra("bname", "万古神帝录")).setup().get();
		waitFor(() -> a.fragment.myGridView.getAdapter() != null);
		ListView l = a.fragment.myGridView;
		assertEquals(50, l.getCount() - l.getFooterViewsCount());
		pullFooter(l);
		waitFor(() -> l.getCount() - l.getFooterViewsCount() == 60);
		assertEquals("102060", ((DirectoryItem) l.getItemAtPosition(59)).cid);

		a.findViewById(R.id.radio_2).performClick();
		waitFor(() -> a.fragment.myGridView != null && a.fragment.myGridView.getAdapter() != null);
		ListView r = a.fragment.myGridView;
		assertEquals("102060", ((DirectoryItem) r.getItemAtPosition(0)).cid);
		r.getAdapter().getView(1, null, r).findViewById(R.id.itemPanel).performClick();
		Intent read = nextStarted(a);
		assertEquals(Read.class.getName(), read.getComponent().getClassName());
		assertEquals(102059, read.getIntExtra("cid", 0));
		assertEquals(102, read.getIntExtra("bid", 0));
		assertFalse(read.getBooleanExtra("continueread", true));
	}

	/** 10 comments, footer appends the last 3 and ends paging. */
	@Test
	public void commentListPagesUntilShortPage() throws Exception {
		BookDetailCommentMore a = Robolectric.buildActivity(BookDetailCommentMore.class, new Intent().putExtra("bid", 101)).setup().get();
		waitFor(() -> a.fragment.myGridView.getAdapter() != null);
		ListView l = a.fragment.myGridView;
		assertEquals(10, l.getCount());
		assertFalse(a.fragment.mPullToRefreshView.isLastData);
		pullFooter(l);
		waitFor(() -> l.getCount() == 13);
		assertTrue(a.fragment.mPullToRefreshView.isLastData);
	}

	/**
	 * A failed first load shows the error panel; a pull-up there still ends its refresh, and a
	 * pull-down that succeeds hides the panel and shows the list.
	 */
	@Test
	public void failedLoadShowsErrorUntilARefreshSucceeds() throws Exception {
		Activity[] screens;
		System.setProperty("ixnolio.server", "http://127.0.0.1:1");
		try {
			screens = new Activity[] {
					Robolectric.buildActivity(BookDetailChapterMore.class, new Intent().putExtra("bid", 102)).setup().get(),
					Robolectric.buildActivity(BookDetailCommentMore.class, new Intent().putExtra("bid", 101)).setup().get() };
			for (Activity a : screens) {
				waitFor(() -> a.findViewById(R.id.error).getVisibility() == View.VISIBLE);
				pullFooter((ListView) a.findViewById(R.id.GV_DataBind));
			}
		} finally {
			System.setProperty("ixnolio.server", server.url());
		}
		for (Activity a : screens) {
			ListView l = (ListView) a.findViewById(R.id.GV_DataBind);
			// a pull is ignored until the pull-up's refresh has ended
			waitFor(() -> {
				if (l.getAdapter() == null)
					drag((PullToRefreshView) l.getParent(), 100, 200);
				return l.getAdapter() != null;
			});
			assertEquals(View.GONE, a.findViewById(R.id.error).getVisibility());
			assertEquals(View.VISIBLE, l.getVisibility());
		}
	}
}
