/*
 * Runs GuideActivity with native graphics, so views really draw and can be saved as a PNG. The
 * test waits for MApplication.femaleList and checks the three pages and dots. It presses start
 * with no sex picked, then picks female and starts again. It then expects MainActivity opened with
 * isMale false, the guide finishing, and every female book on the shelf at its first chapter.
 * saveScreen draws the window into a bitmap and writes it to a file.
 */
package com.ixnolio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnolio.readhelper.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The launcher's three pages, the sex choice and the start button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideActivityTest extends AppTestBase {

	@Test
	public void pickFemaleThenStartFillsShelfAndOpensMain() throws Exception {
		// Starting fills the shelf from femaleList, so the list must be loaded before the guide is
		// built.
		waitFor(() -> MApplication.femaleList != null);
		GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.llDots);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// After a jump to page 3 without animation, dot 3 uses dot_red_on and the others dot_red.
		pager.setCurrentItem(2, false);
		assertEquals(R.drawable.dot_red_on, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.dot_red, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

		// The pager holds several pages as children; the loop keeps the last one whose llContent
		// is visible.
		View last = null;
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).findViewById(R.id.llContent).getVisibility() == View.VISIBLE)
				last = pager.getChildAt(i);
		View start = last.findViewById(R.id.btnGoHome);
		// Without a pick, start opens nothing and the guide stays open.
		start.performClick();
		assertNull(nextStarted(a));
		assertFalse(a.isFinishing());

		last.findViewById(R.id.ivFemale).performClick();
		// The screen is saved after the pick, so target/guide.png shows the chosen choice.
		saveScreen(a, "target/guide.png");
		start.performClick();
		Intent main = nextStarted(a);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertFalse(main.getBooleanExtra("isMale", true));
		assertTrue(a.isFinishing());
		DbHelper db = DbHelper.Instance(a);
		assertEquals(MApplication.femaleList.size(), db.getShelfListFav().size());
		assertNotNull(db.getBookShelf(MApplication.femaleList.get(0).getBId()));
		assertEquals(MApplication.femaleList.get(0).getFirstChapterId(), db.getBookShelf(MApplication.femaleList.get(0).getBId()).getChapterid());
	}

	/** The screen as a person sees it, for the README's start command. */
	static void saveScreen(android.app.Activity a, String file) throws Exception {
		// Queued main-thread work runs first so the drawing matches the current screen.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		View root = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
