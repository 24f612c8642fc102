/*
 * Shows one chapter of a book. onCreate picks the chapter and start position, openChapter loads
 * the chapter from its kept file and database row or fetches it through the SDK on a worker
 * thread, and onChapter hands the file to ChapterPageFactory and draws the page. PageView passes
 * taps to onTap, which turns pages or shows the top and bottom menus; menu entries open popups for
 * font, spacing, colour, background, brightness and progress, and setting changes go through
 * applySetting and a relayout. onPause stores the chapter and position on the shelf, and the
 * battery receiver feeds the level drawn on the page.
 */
package com.ixnolio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bytetech1.sdk.BookHelper;
import com.bytetech1.sdk.data.Chapter;
import com.ixnolio.bookpage.ChapterPageFactory;
import com.ixnolio.entities.BookMarkEntity;
import com.ixnolio.entities.IChapterEntity;
import com.ixnolio.entities.ReadSettingEntity;
import com.ixnolio.entities.ShelfEntity;
import com.ixnolio.readhelper.DbHelper;
import com.ixnolio.utils.ChangeBackImage;
import com.ixnolio.utils.ChangeBrightness;
import com.ixnolio.utils.ChangeFont;
import com.ixnolio.utils.ChangeProgress;
import com.ixnolio.utils.ColorPickerDialog;
import com.ixnolio.utils.FileHelper;
import com.ixnolio.utils.ReadSettingMenu;
import com.ixnolio.utils.ReadSettingMenuTop;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * The reading screen: one chapter at a time (ibook/<bid>/<cid>.txt, fetched and kept when
 * missing), paged by taps on the right and left thirds; the middle shows the menus.
 */
public class Read extends Activity {
	/** Milliseconds between pages while turning automatically. */
	static final int AUTO_DELAY = 5000;
	/** Font size = font seek bar progress + this. */
	static final int MIN_FONT = 10;

	/**
	 * cid follows the chapter on screen: onChapter overwrites it with each loaded chapter's ID,
	 * including ones reached by turning past a chapter end.
	 */
	int bid, cid;
	String bname, cover, bookfile;
	IChapterEntity chapter;
	/**
	 * hasMark is recomputed by every redraw for the page shown; autoPlay says whether autoTurn is
	 * meant to be scheduled.
	 */
	boolean hasMark, autoPlay;
	ReadSettingEntity setting;
	ChapterPageFactory pageFactory;
	PageView pageView;
	ReadSettingMenu menu;
	ReadSettingMenuTop menuTop;
	ChangeFont changeFont;
	ChangeBackImage changeBackImage;
	ChangeBrightness changeBrightness;
	ChangeProgress changeProgress;
	/**
	 * Main-looper handler, used both to bring chapter results back from the download thread and to
	 * schedule automatic turns.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	final Runnable autoTurn = new Runnable() {
		public void run() {
			turn(true);
			// Reschedules itself, so turns repeat every AUTO_DELAY until onPause, onDestroy or the
			// auto-play menu entry removes it.
			handler.postDelayed(this, AUTO_DELAY);
		}
	};

	final BroadcastReceiver battery = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			pageFactory.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Level as a percent of scale, e.g. level 45 on scale 50 gives 90; scale is stored
			// first because the division reads it from the factory.
			pageFactory.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / pageFactory.scale;
			pageView.invalidate();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		bid = intent.getIntExtra("bid", 0);
		cid = intent.getIntExtra("cid", 0);
		bname = intent.getStringExtra("bname");
		cover = intent.getStringExtra("cover");
		// Kept non-null because toggleMark stores it on each new bookmark and the catalog entry
		// passes it on.
		bookfile = intent.getStringExtra("bookfile") == null ? "" : intent.getStringExtra("bookfile");
		setting = ReadSettingEntity.load(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		pageFactory = new ChapterPageFactory(this, dm.widthPixels, dm.heightPixels, setting);
		pageFactory.setBookName(bname);
		pageView = new PageView(this);
		setContentView(pageView);
		initMenus();
		// onReceive uses pageFactory and pageView, which are both created above this registration.
		registerReceiver(battery, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// where to start: the bookmark's or caller's pos, else (none given) the shelf's when on this chapter
		ShelfEntity shelf = DbHelper.Instance(this).getBookShelf(bid);
		// A cover from the intent wins; the shelf row only fills in a missing one.
		if (cover == null && shelf != null)
			cover = shelf.getImageurl();
		int pos = 0;
		// Without continueread the chapter starts at 0. With it, an explicit pos extra is used;
		// otherwise the shelf position counts only when the shelf's chapter is this cid, since a
		// position is a byte offset into one chapter file.
		if (intent.getBooleanExtra("continueread", false)) {
			if (intent.hasExtra("pos"))
				pos = intent.getIntExtra("pos", 0);
			else if (shelf != null && shelf.getChapterid() == cid)
				pos = shelf.getPos();
		}
		openChapter(cid, pos);
	}

	@Override
	protected void onPause() {
		super.onPause();
		autoPlay = false;
		handler.removeCallbacks(autoTurn);
		// chapter stays null until a chapter has been shown, so nothing is written to the shelf if
		// none ever opened.
		if (chapter != null) {
			DbHelper.Instance(this).setBookShelf(bid, bname, chapter.ID, pageFactory.getBeginPostion(), "",
					cover, pageFactory.nprogress(), new Date(), true);
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration from onCreate and drops queued auto turns and already posted
		// chapter results, so none of them runs after the activity is gone.
		unregisterReceiver(battery);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** The chapter from its kept file and row, else online on a worker thread (then kept). */
	void openChapter(final int id, final int pos) {
		final String dir = "ibook/" + bid;
		IChapterEntity local = null;
		// The row is read only when the text file exists; a row without its file counts as missing
		// and the chapter is fetched again.
		if (FileHelper.GetFile(dir, id + ".txt").exists())
			local = DbHelper.Instance(this).selectChapter(id);
		if (local != null) {
			onChapter(local, pos);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				IChapterEntity c = getChapterEntityOnline(bid, id);
				// VIP chapters are neither stored nor written; they still go on to onChapter,
				// which reports them.
				if (c != null && c.IsVipChapter == 0) {
					DbHelper.Instance(Read.this).insertChapter(c);
					String text = c.Content;
					if (text == null || text.length() == 0)
						text = "章节丢失，请在意见反馈处提交";
					if (new FileHelper().WriteFile(dir, id + ".txt",
							new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))) == null) {
						// A failed write turns the result into null, so onChapter reports a
						// failure instead of opening a file that is not there.
						c = null;
					}
				}
				final IChapterEntity got = c;
				// onChapter touches views and pageFactory, so it is posted to the main thread.
				handler.post(new Runnable() {
					public void run() {
						onChapter(got, pos);
					}
				});
			}
		}).start();
	}

	/** Shows the chapter at pos; a missing or VIP chapter leaves the page as it is (or closes). */
	void onChapter(IChapterEntity c, int pos) {
		// Only a free chapter is opened; chapter, cid and the factory's chapter id change only
		// after openBook succeeds, so a failed load leaves the previous chapter in place.
		if (c != null && c.IsVipChapter == 0) {
			try {
				pageFactory.openBook(FileHelper.GetFile("ibook/" + bid, c.ID + ".txt").getPath());
				chapter = c;
				cid = c.ID;
				pageFactory.setChapterid(cid);
				pageFactory.setFileName(c.ChapterName);
				showPage(pos);
				return;
			} catch (IOException e) {
			}
		}
		if (c != null && c.IsVipChapter == 1)
			toast(getText(R.string.book_vipchapter));
		else
			toast("章节获取失败");
		// No chapter has been shown yet (the first load failed), so there is nothing to stay on
		// and the screen closes.
		if (chapter == null)
			finish();
	}

	/** The chapter from the SDK; null when it cannot be had. */
	public static IChapterEntity getChapterEntityOnline(int bid, int cid) {
		Chapter ch = BookHelper.loadChapter(bid + "", cid + "");
		if (ch == null)
			return null;
		IChapterEntity c = new IChapterEntity();
		c.ID = cid;
		c.BookID = bid;
		c.ChapterName = ch.name;
		c.NextChapterId = ch.next;
		// Any chapter the SDK does not mark free counts as VIP (1).
		c.IsVipChapter = ch.free ? 0 : 1;
		c.Content = ch.content;
		return c;
	}

	/** Next or previous page; past the last page opens the next chapter. */
	void turn(boolean next) {
		try {
			if (next)
				pageFactory.nextPage();
			else
				pageFactory.prePage();
		} catch (IOException e) {
			return;
		}
		// isLastPage is checked after the turn: instead of redrawing, the next chapter opens at
		// position 0 when NextChapterId is non-empty.
		if (next && pageFactory.isLastPage()) {
			if (chapter == null || "".equals(chapter.NextChapterId))
				toast(getText(R.string.book_lastpage));
			else
				openChapter(Integer.parseInt(chapter.NextChapterId), 0);
		} else if (!next && pageFactory.isFirstPage()) {
			// Turning back from the first page only shows a toast; the previous chapter is not
			// loaded.
			toast(getText(R.string.book_firstpage));
		} else {
			redraw();
		}
	}

	/** A tap at x: right third next page, left third previous page, middle the menus. */
	void onTap(float x) {
		int w = pageView.getWidth();
		// Thirds by integer width: on a 1080-pixel view, x above 720 turns forward, below 360
		// turns back, and 360 to 720 shows the menus.
		if (x > w * 2 / 3) {
			turn(true);
		} else if (x < w / 3) {
			turn(false);
		} else {
			menuTop.setBookname(bname);
			menuTop.setHasMark(hasMark);
			menuTop.showAtLocation(pageView, Gravity.TOP, 0, 0);
			menu.showAtLocation(pageView, Gravity.BOTTOM, 0, 0);
		}
	}

	void redraw() {
		// Each redraw reloads the marks from the database to set the icon for the page now shown.
		hasMark = findMark() != null;
		menuTop.setHasMark(hasMark);
		pageView.invalidate();
	}

	/** This page's bookmark (its pos in [begin, end)), or null. */
	BookMarkEntity findMark() {
		int begin = pageFactory.getBeginPostion(), end = pageFactory.getCurPostion();
		for (BookMarkEntity m : DbHelper.Instance(this).getBookMarkListOnlineBook(bid, cid)) {
			// A mark belongs to the page when begin <= pos < end, e.g. begin 300 and end 800 match
			// 300 to 799; the equality test also matches an empty page where begin equals end.
			if (m.getPos() >= begin && (m.getPos() < end || m.getPos() == begin))
				return m;
		}
		return null;
	}

	/** The top menu's bookmark icon: removes this page's mark, or adds one. */
	void toggleMark() {
		DbHelper db = DbHelper.Instance(this);
		BookMarkEntity mark = findMark();
		if (mark != null) {
			db.deleteBookMark(mark.getId(), bid);
		} else {
			mark = new BookMarkEntity();
			mark.setBookid(bid);
			mark.setChapterid(cid);
			// The page's begin byte is stored so findMark matches this mark whenever this page is
			// shown again.
			mark.setPos(pageFactory.getBeginPostion());
			mark.setInfo(pageFactory.getOneLine(20));
			mark.setProgress(pageFactory.nprogress());
			mark.setAddtime(new Date());
			mark.setBookfile(bookfile);
			db.insertBookMark(mark);
		}
		redraw();
	}

	/** Saves the settings and lays the page out again. */
	void applySetting() {
		setting.save(this);
		relayout();
	}

	/** Lays this page out again from its begin (the pages before it are found anew). */
	void relayout() {
		// Re-lays out from the same begin byte, so the page keeps its first character while the
		// line breaks follow the new settings.
		pageFactory.initSetting();
		showPage(pageFactory.getBeginPostion());
	}

	void showPage(int pos) {
		try {
			// A read failure is ignored here; the view is redrawn regardless.
			pageFactory.showPage(pos);
		} catch (IOException e) {
		}
		redraw();
	}

	/** The night entry offers the other mode. */
	void showNightEntry() {
		boolean night = setting.IsOnNightMode();
		// Entry 3 of the bottom menu toggles night mode, so its text and icon name the mode a tap
		// would switch to.
		menu.tabTitleList[3] = night ? ReadSettingMenu.READ_DAY_TEXT : ReadSettingMenu.READ_NIGHT_TEXT;
		menu.tabIconList[3] = night ? ReadSettingMenu.READ_DAY : ReadSettingMenu.READ_NIGHT;
		menu.gViewAdapter.notifyDataSetChanged();
	}

	void initMenus() {
		menu = new ReadSettingMenu(this);
		menuTop = new ReadSettingMenuTop(this, new View.OnClickListener() {
			public void onClick(View v) {
				toggleMark();
			}
		}, new View.OnClickListener() {
			public void onClick(View v) {
				// The top menu's catalog button reuses the bottom menu's item 4 handler, which
				// starts BookMarkAndContent.
				menu.gvBody.performItemClick(v, 4, 4); // the catalog entry
			}
		});
		changeFont = new ChangeFont(this);
		changeBackImage = new ChangeBackImage(this, setting.getBackgroudImage());
		changeBrightness = new ChangeBrightness(this);
		changeProgress = new ChangeProgress(this);
		showNightEntry();
		// The font bar starts at MIN_FONT: size 18 sets progress 8, and the listener maps progress
		// 8 back to 18.
		changeFont.fontseekbar.setProgress(setting.getFontSize() - MIN_FONT);
		changeFont.vsSeekBar.setProgress(setting.getVerticalSpacing());
		// These initial values are set before the listener is attached below, so none of them
		// triggers applySetting or a brightness change.
		changeBrightness.brightnesssSeekBar.setProgress(50);
		// One listener serves all four bars, told apart by identity; the final branch is the
		// brightness bar.
		SeekBar.OnSeekBarChangeListener seek = new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar s, int p, boolean fromUser) {
				if (s == changeFont.fontseekbar) {
					setting.setFontSize(p + MIN_FONT);
					applySetting();
				} else if (s == changeFont.vsSeekBar) {
					setting.setVerticalSpacing(p);
					applySetting();
				} else if (s == changeProgress.progressSeekBar) {
					// The progress bar only updates its label; the jump button is what moves the
					// page.
					changeProgress.progressText.setText(p + "%");
				} else {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					// Progress is a percent turned into 0..1 and held at 0.05 or more: progress 0
					// gives 0.05, 80 gives 0.8.
					lp.screenBrightness = Math.max(p, 5) / 100f;
					getWindow().setAttributes(lp);
				}
			}

			public void onStartTrackingTouch(SeekBar s) {
			}

			public void onStopTrackingTouch(SeekBar s) {
			}
		};
		changeFont.fontseekbar.setOnSeekBarChangeListener(seek);
		changeFont.vsSeekBar.setOnSeekBarChangeListener(seek);
		changeProgress.progressSeekBar.setOnSeekBarChangeListener(seek);
		changeBrightness.brightnesssSeekBar.setOnSeekBarChangeListener(seek);
		changeFont.colorChangedListener = new ColorPickerDialog.OnColorChangedListener() {
			public void colorChanged(int color) {
				setting.setTextColor(color);
				applySetting();
			}
		};
		changeFont.colorPickerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new ColorPickerDialog(Read.this, changeFont.colorChangedListener, setting.getTextColor()).show();
			}
		});
		changeBackImage.gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
				setting.setBackgroudImage(i);
				// Each background takes the text colour at the same index of fontClolors.
				setting.setTextColor(ChangeBackImage.fontClolors[i]);
				applySetting();
			}
		});
		changeProgress.jumpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pageFactory.setProgress(changeProgress.progressSeekBar.getProgress());
				// setProgress moves the begin position, and showPage lays the page out from there.
				showPage(pageFactory.getBeginPostion());
				// at 100% the page begins at the chapter's end: show the last page
				if (pageFactory.getBeginPostion() >= pageFactory.getBufLen())
					turn(false);
			}
		});
		menu.gvBody.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
				// Both menus close before any entry acts, so a popup shown next appears on its
				// own.
				menu.dismiss();
				menuTop.dismiss();
				switch (i) {
				case 0:
					showPopup(changeFont);
					break;
				case 1:
					showPopup(changeBackImage);
					break;
				case 2:
					showPopup(changeBrightness);
					break;
				case 3:
					setting.setNightMode(!setting.IsOnNightMode());
					showNightEntry();
					applySetting();
					break;
				case 4:
					startActivity(new Intent(Read.this, BookMarkAndContent.class).putExtra("bookid", bid)
							.putExtra("chapterid", cid).putExtra("bookfile", bookfile).putExtra("bookname", bname));
					break;
				case 5:
					// The popup opens at the current reading percentage.
					changeProgress.progressSeekBar.setProgress(pageFactory.getProgress());
					changeProgress.progressText.setText(pageFactory.getProgress() + "%");
					showPopup(changeProgress);
					break;
				case 6:
					// Removing first keeps at most one autoTurn queued when auto play is switched
					// back on.
					handler.removeCallbacks(autoTurn);
					autoPlay = !autoPlay;
					if (autoPlay)
						handler.postDelayed(autoTurn, AUTO_DELAY);
					break;
				default: // 设置: no settings screen
					break;
				}
			}
		});
	}

	void showPopup(PopupWindow popup) {
		popup.showAtLocation(pageView, Gravity.BOTTOM, 0, 0);
	}

	void toast(CharSequence text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** Draws the page factory's page; taps go to onTap. */
	class PageView extends View {
		PageView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// hasMark is the value left by the last redraw.
			pageFactory.onDraw(canvas, hasMark);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// A new size changes the width and lines per page, so the current page is laid out
			// again from its begin.
			pageFactory.setScreen(w, h);
			relayout();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only the release counts as a tap; how far the finger moved is not checked.
			if (event.getAction() == MotionEvent.ACTION_UP)
				onTap(event.getX());
			return true;
		}
	}
}
