/*
 * Opens MainActivity, picks a top tab, waits for its content to arrive from the server AppTestBase
 * set, then checks the texts shown and the BookList intent a tap starts. Tab 5 holds the nine rank
 * summaries, tab 6 the three class grids.
 */
package com.ixnolio;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rank and the classes. */
@RunWith(RobolectricTestRunner.class)
public class RankAndClassTest extends ScreenTest {

	/**
	 * The tab index is passed as both the position and the id of the click.
	 */
	static View openTab(int tab) {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) a.findViewById(R.id.topNav)).performItemClick(null, tab, tab);
		return shown(a).getView();
	}

	/**
	 * Takes the next started intent queued on the activity; sc travels as a string and to as an
	 * int.
	 */
	static void assertOpensList(View v, String sc, int to) {
		v.performClick();
		Intent i = nextStarted((MainActivity) v.getContext());
		assertEquals(BookList.class.getName(), i.getComponent().getClassName());
		assertEquals(sc, i.getStringExtra("sc"));
		assertEquals(to, i.getIntExtra("to", 0));
	}

	/** The nine labels show the server's summaries; the girl hot panel opens rank 4. */
	@Test
	public void rankShowsSummariesAndOpensList() throws Exception {
		View v = openTab(5);
		// The last label having text is the sign the load has landed; all nine are then expected
		// filled.
		waitFor(() -> ((TextView) v.findViewById(R.id.lNewPublish)).length() > 0);
		int[] ids = {R.id.lHotMan, R.id.lHotGirl, R.id.lHotPublish, R.id.lPopMan, R.id.lPopGirl,
				R.id.lPopPublish, R.id.lNewMan, R.id.lNewGirl, R.id.lNewPublish};
		String s = "";
		for (int id : ids)
			s += ((TextView) v.findViewById(id)).getText() + "|";
		assertEquals("逆天丹神、荒古战神、都市兵王|锦绣嫡女、你是我的星光、凤鸣长安|大唐名相传、平凡岁月、江南旧事|"
				+ "星河剑尊、万古神帝录、剑来天下|凤鸣长安、锦绣嫡女、暖婚蜜爱|平凡岁月、大唐名相传、江南旧事|"
				+ "都市兵王、荒古战神、逆天丹神|凤鸣长安、暖婚蜜爱、你是我的星光|平凡岁月、大唐名相传、江南旧事|", s);
		assertOpensList(v.findViewById(R.id.pHotGirl), "4", 2);
	}

	/** The grids hold the girl, man and publish classes with counts; a tap opens that class. */
	@Test
	public void classGridsShowCountsAndOpenList() throws Exception {
		View v = openTab(6);
		GridView man = (GridView) v.findViewById(R.id.gvClassMan);
		waitFor(() -> man.getChildCount() > 0);
		// texts() gives each cell's name, then its count, each followed by a newline.
		assertEquals("古代言情\n2本\n现代言情\n2本\n", texts(v.findViewById(R.id.gvClassGirl)));
		assertEquals("玄幻奇幻\n7本\n都市生活\n1本\n", texts(man));
		assertEquals("文学小说\n2本\n历史传记\n1本\n", texts(v.findViewById(R.id.gvClassPublish)));
		// The second man cell, 都市生活, is expected to open sc "2" with to 1.
		assertOpensList(man.getChildAt(1), "2", 1);
	}
}
