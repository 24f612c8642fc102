/*
 * Drives Read on book 101 through open(), which builds it with the extras BookDetail gives and
 * waits until a chapter is loaded. One test pages by tapping the right and left edges, crosses
 * into the next chapter, is refused at a VIP one and resumes from the saved shelf position. The
 * other works each reading-menu entry in turn and checks the chosen settings reach a fresh Read.
 */
package com.ixnolio;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.ixnolio.entities.ShelfEntity;
import com.ixnolio.readhelper.DbHelper;
import com.ixnolio.utils.ChangeBackImage;
import com.ixnolio.utils.FileHelper;
import com.ixnolio.utils.ReadSettingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Reading a book and the reading menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadTest extends AppTestBase {

	/** Read opened as BookDetail opens it (continueread: pos extra when not negative). */
	static ActivityController<Read> open(int cid, boolean cont, int pos) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Read.class).putExtra("bid", 101).putExtra("cid", cid)
				.putExtra("bname", "星河剑尊").putExtra("cover", "c").putExtra("continueread", cont);
		// A negative pos leaves the extra out, so a call with -1 tests resuming without it.
		if (pos >= 0)
			in.putExtra("pos", pos);
		ActivityController<Read> c = Robolectric.buildActivity(Read.class, in).setup();
		// The chapter arrives off the main thread; waitFor idles the looper until it is set.
		waitFor(() -> c.get().chapter != null);
		return c;
	}

	/**
	 * Taps the right edge until the page factory reports its last page; the do-while taps at least
	 * once.
	 */
	static void pageToEnd(Read a) {
		do
			a.onTap(a.pageView.getWidth() - 1);
		while (!a.pageFactory.isLastPage());
	}

	/** Online chapter kept, forward and back, on into the next chapter, VIP refused, position saved and resumed. */
	@Test
	public void readsPagesOnRefusesVipAndResumes() throws Exception {
		ActivityController<Read> c = open(101004, false, 0);
		Read a = c.get();
		assertTrue(FileHelper.GetFile("ibook/101", "101004.txt").exists());
		assertEquals("第4章 夜雨", DbHelper.Instance(a).selectChapter(101004).ChapterName);
		// The first page's end, which a right tap should make the next page's begin.
		int end = a.pageFactory.getCurPostion();
		assertEquals(0, a.pageFactory.getBeginPostion());
		a.onTap(a.pageView.getWidth() - 1);
		assertEquals(end, a.pageFactory.getBeginPostion());
		// A left tap goes back: begin returns to 0 and the end to its first value.
		a.onTap(1);
		assertEquals(0, a.pageFactory.getBeginPostion());
		assertEquals(end, a.pageFactory.getCurPostion());
		pageToEnd(a);
		// Paging to the chapter's end brings in 101005, shown from its first byte.
		waitFor(() -> a.cid == 101005);
		assertEquals(0, a.pageFactory.getBeginPostion());
		int p2 = a.pageFactory.getCurPostion();
		// 101006 is VIP: the toast shows, the chapter stays 101005 and no file is written for
		// 101006.
		pageToEnd(a);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.book_vipchapter), ShadowToast.getTextOfLatestToast());
		assertEquals(101005, a.chapter.ID);
		assertFalse(FileHelper.GetFile("ibook/101", "101006.txt").exists());
		int pos = a.pageFactory.getBeginPostion();
		// Pausing saves chapter and page begin to the shelf row; pos is on the last page, so it
		// differs from p2, the first page's end.
		c.pause();
		ShelfEntity shelf = DbHelper.Instance(a).getBookShelf(101);
		assertEquals(101005, shelf.getChapterid());
		assertEquals(pos, shelf.getPos());
		assertNotEquals(p2, pos);
		c.stop().destroy();
		// Resuming: with no pos extra the shelf position is used, while a pos extra wins over it,
		// even 0.
		assertEquals(pos, open(101005, true, -1).get().pageFactory.getBeginPostion());
		assertEquals(p2, open(101005, true, p2).get().pageFactory.getBeginPostion());
		assertEquals(0, open(101005, true, 0).get().pageFactory.getBeginPostion());
	}

	/** Each menu entry once; the settings are there for the next Read. */
	@Test
	public void menuEntriesDoTheirJobAndSettingsStay() throws Exception {
		ActivityController<Read> c = open(101001, false, 0);
		Read a = c.get();
		// A tap in the middle of the page shows both menus.
		a.onTap(a.pageView.getWidth() / 2);
		assertTrue(a.menu.isShowing() && a.menuTop.isShowing());
		int end = a.pageFactory.getCurPostion();
		a.menu.gvBody.performItemClick(null, 0, 0);
		assertTrue(a.changeFont.isShowing());
		a.changeFont.fontseekbar.setProgress(30);
		// Seek bar 30 enlarges the text, so the first page ends earlier; the next Read expects
		// font size 40.
		assertTrue(a.pageFactory.getCurPostion() < end);
		a.menu.gvBody.performItemClick(null, 1, 1);
		a.changeBackImage.gallery.performItemClick(null, 2, 2);
		assertEquals(2, a.setting.getBackgroudImage());
		// Background 2 also sets the paint to its matching colour, fontClolors[2].
		assertEquals(ChangeBackImage.fontClolors[2], a.pageFactory.mPaint.getColor());
		a.changeFont.colorPickerButton.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Goes down the colour dialog's content to its first row and clicks the second choice,
		// expected to give 0xff333333.
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		row.getChildAt(1).performClick();
		assertEquals(0xff333333, a.pageFactory.mPaint.getColor());
		a.menu.gvBody.performItemClick(null, 2, 2);
		a.changeBrightness.brightnesssSeekBar.setProgress(80);
		// Brightness progress 80 sets the window brightness to 80/100 = 0.8.
		assertEquals(0.8f, a.getWindow().getAttributes().screenBrightness, 0.001);
		a.menu.gvBody.performItemClick(null, 3, 3);
		assertTrue(a.setting.IsOnNightMode());
		// In night mode entry 3 offers day: its label and icon switch, and a second click brings
		// back the night icon.
		assertEquals(ReadSettingMenu.READ_DAY_TEXT + "\n", texts(a.menu.gViewAdapter.getView(3, null, a.menu.gvBody)));
		assertEquals(ReadSettingMenu.READ_DAY, a.menu.tabIconList[3]);
		a.menu.gvBody.performItemClick(null, 3, 3);
		assertEquals(ReadSettingMenu.READ_NIGHT, a.menu.tabIconList[3]);
		a.menu.gvBody.performItemClick(null, 4, 4);
		Intent dir = nextStarted(a);
		assertEquals(BookMarkAndContent.class.getName(), dir.getComponent().getClassName());
		// Entry 4 opens the contents at the current chapter id.
		assertEquals(101001, dir.getIntExtra("chapterid", 0));
		a.menu.gvBody.performItemClick(null, 5, 5);
		a.changeProgress.progressSeekBar.setProgress(50);
		assertEquals("50%", a.changeProgress.progressText.getText().toString());
		a.changeProgress.jumpButton.performClick();
		assertEquals(50, a.pageFactory.getProgress());
		// Kept to show that auto paging moves the begin forward.
		int begin = a.pageFactory.getBeginPostion();
		a.menu.gvBody.performItemClick(null, 6, 6);
		// Entry 6 starts auto paging; one AUTO_DELAY of looper time is expected to turn a page.
		ShadowLooper.idleMainLooper(Read.AUTO_DELAY, TimeUnit.MILLISECONDS);
		assertTrue(a.pageFactory.getBeginPostion() > begin);
		a.changeProgress.progressSeekBar.setProgress(100);
		a.changeProgress.jumpButton.performClick();
		// A 100% jump shows the last page: it begins inside the buffer and ends at its length.
		assertTrue(a.pageFactory.getBeginPostion() < a.pageFactory.getBufLen());
		assertEquals(a.pageFactory.getBufLen(), a.pageFactory.getCurPostion());
		c.pause().stop().destroy();
		// After closing, a new Read is expected to load the font size, background and colour
		// chosen above.
		Read b = open(101001, false, 0).get();
		assertEquals(40, b.setting.getFontSize());
		assertEquals(2, b.setting.getBackgroudImage());
		assertEquals(0xff333333, b.pageFactory.mPaint.getColor());
	}
}
