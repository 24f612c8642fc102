package com.ixnolio;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import com.ixnolio.comp.MainPreferences;
import com.ixnolio.entities.AppCommendImg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The book store and the batch rotation. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreTest extends ScreenTest {

	static MainActivity openStore() throws Exception {
		waitFor(() -> MApplication.CommendBatch != null);
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("to", "bookstore")).setup().get();
	}

	static ListView list(MainActivity a, int id) {
		return (ListView) shown(a).getView().findViewById(id);
	}

	/** Book names of a recommendation list, once a load newer than old has filled it. */
	static String names(MainActivity a, int id, Adapter old) throws Exception {
		waitFor(() -> list(a, id).getAdapter() != null && list(a, id).getAdapter() != old);
		Adapter ad = list(a, id).getAdapter();
		String s = "";
		for (int i = 0; i < ad.getCount(); i++)
			s += ((AppCommendImg) ad.getItem(i)).Name + " ";
		return s;
	}

	/** Clicks the refresh button; gives the list's adapter from before. */
	static Adapter refresh(MainActivity a, int id) {
		Adapter old = list(a, id).getAdapter();
		shown(a).getView().findViewById(R.id.RefreshBtn).performClick();
		return old;
	}

	/** Tab 4 fills its three lists, a refresh loads the next batch; tab 1 has a section per class whose more opens BookList. */
	@Test
	public void storeShowsBatchesAndClassSections() throws Exception {
		MainActivity a = openStore();
		assertEquals("星河剑尊 凤鸣长安 ", names(a, R.id.cmtMaster, null));
		assertEquals("星河剑尊 万古神帝录 ", names(a, R.id.cmtManMaster, null));
		assertEquals("凤鸣长安 锦绣嫡女 ", names(a, R.id.cmtGirlMaster, null));
		assertEquals("万古神帝录 锦绣嫡女 ", names(a, R.id.cmtMaster, refresh(a, R.id.cmtMaster)));
		MainPreferences p = new MainPreferences();
		p.initPrefences(a);
		assertEquals(2, p.getBatchNo());

		a.goToBookMarkMan();
		ViewGroup cls = (ViewGroup) shown(a).getView().findViewById(R.id.classPanel);
		waitFor(() -> cls.getChildCount() > 0);
		assertEquals(2, cls.getChildCount());
		assertTrue(texts(cls).startsWith("玄幻奇幻\n"));
		assertEquals(1, p.getBatchNo2());
		Adapter old = refresh(a, R.id.MasterImg);
		waitFor(() -> list(a, R.id.MasterImg).getAdapter() != old);
		assertEquals(2, cls.getChildCount());
		assertEquals(2, p.getBatchNo2());
		cls.getChildAt(1).findViewById(R.id.sPanelMore).performClick();
		Intent i = nextStarted(a);
		assertEquals(BookList.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("sc"));
		assertEquals(1, i.getIntExtra("to", 0));
	}

	/** GetBatchNo: the saved last batch (8: 15 books, 2 a batch) wraps to the first, an unknown one falls back to the first. */
	@Test
	public void batchRotationWrapsAndFallsBack() throws Exception {
		MainPreferences p = new MainPreferences();
		p.initPrefences(org.robolectric.RuntimeEnvironment.getApplication());
		p.setBatchNo(8);
		MainActivity a = openStore();
		assertEquals("星河剑尊 凤鸣长安 ", names(a, R.id.cmtMaster, null));
		assertEquals(1, p.getBatchNo());
		p.setBatchNo(9);
		assertEquals("星河剑尊 凤鸣长安 ", names(a, R.id.cmtMaster, refresh(a, R.id.cmtMaster)));
		assertEquals(1, p.getBatchNo());
	}
}
