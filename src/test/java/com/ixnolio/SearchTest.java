package com.ixnolio;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ixnolio.entities.AppBookDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Hot words and books, a typed or tapped word lists matching books, a book opens BookDetail. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

	static String names(SearchActivity a) throws Exception {
		ShadowLooper.idleMainLooper();
		FragmentSearch f = (FragmentSearch) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container1);
		waitFor(() -> f.myGridView != null && f.myGridView.getAdapter() != null);
		String s = "";
		for (int i = 0; i < f.myGridView.getCount() - 1; i++)
			s += ((AppBookDetail) f.myGridView.getItemAtPosition(i)).Name + ",";
		return s;
	}

	@Test
	public void hotThenTypedAndTappedWordsListBooks() throws Exception {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		GridView words = (GridView) a.findViewById(R.id.hotTxt);
		ListView books = (ListView) a.findViewById(R.id.hotImg);
		waitFor(() -> words.getAdapter() != null && books.getAdapter() != null);
		assertEquals(8, words.getCount());
		assertEquals(5, books.getCount());
		assertTrue(texts(books).contains("锦绣嫡女"));
		assertTrue(texts(words).startsWith("凤鸣长安\n"));

		((EditText) a.findViewById(R.id.searchKey)).setText("剑");
		a.findViewById(R.id.buttonsearch).performClick();
		assertEquals("星河剑尊,剑来天下,灵剑仙途,", names(a));

		words.getChildAt(0).performClick();
		assertEquals("凤鸣长安", ((EditText) a.findViewById(R.id.searchKey)).getText().toString());
		assertEquals("凤鸣长安,", names(a));
		ListView list = (ListView) a.findViewById(R.id.GV_DataBind);
		ShadowLooper.idleMainLooper();
		list.getChildAt(0).performClick();
		Intent i = nextStarted(a);
		assertEquals(BookDetail.class.getName(), i.getComponent().getClassName());
		assertEquals(109, i.getIntExtra("bid", 0));
	}
}
