/*
 * Stores the shelf, book, chapter and bookmark tables in one SQLite file, reached through a single
 * helper per application context. Each writer builds ContentValues from an entity. The shelf is
 * keyed by bookid through update-then-insert, books and chapters use their own ids with
 * replace-on-conflict, and bookmarks get an autoincrement id. Readers pass a where clause and
 * args() to a private query method, which maps each row by column name into a new entity and
 * closes the cursor in finally. Single-row lookups take the first element, or null when there is
 * none.
 */
package com.ixnolio.readhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnolio.entities.BookMarkEntity;
import com.ixnolio.entities.IBookEntity;
import com.ixnolio.entities.IChapterEntity;
import com.ixnolio.entities.ShelfEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's SQLite database: shelf, books, chapters (without their text) and bookmarks.
 * One instance per application; safe to call from worker threads.
 */
public class DbHelper extends SQLiteOpenHelper {
	private static DbHelper instance;
	private final Context app;

	private DbHelper(Context app) {
		// Raising version 1 would call onUpgrade, which as written leaves the tables untouched.
		super(app, "ixnolio.db", null, 1);
		this.app = app;
	}

	public static synchronized DbHelper Instance(Context context) {
		// Keyed by the application context so the singleton holds no activity; the stored context
		// is compared by identity.
		Context app = context.getApplicationContext();
		// A new application (e.g. a new test run in the same process) gets its own database.
		if (instance == null || instance.app != app) {
			instance = new DbHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// filetype and parentid default to 0 because setBookShelf never puts them, so a newly
		// inserted row gets 0 in both; bookid has no unique constraint.
		db.execSQL("CREATE TABLE shelf (id INTEGER PRIMARY KEY AUTOINCREMENT, bookid INTEGER, author TEXT,"
				+ " name TEXT, chapterid INTEGER, pos INTEGER, file TEXT, imageurl TEXT, progress REAL,"
				+ " time INTEGER, needupload INTEGER, filetype INTEGER DEFAULT 0, parentid INTEGER DEFAULT 0)");
		// id is a plain INTEGER PRIMARY KEY filled from the entity, so inserting the same id again
		// with CONFLICT_REPLACE overwrites the row.
		db.execSQL("CREATE TABLE book (id INTEGER PRIMARY KEY, author TEXT, sitebookid INTEGER,"
				+ " chaptercount INTEGER, name TEXT, imgurl TEXT, info TEXT)");
		// nextchapterid is TEXT to match the String field, and it is read back with getString.
		db.execSQL("CREATE TABLE chapter (id INTEGER PRIMARY KEY, bookid INTEGER, chaptername TEXT,"
				+ " nextchapterid TEXT, isvip INTEGER)");
		db.execSQL("CREATE TABLE bookmark (id INTEGER PRIMARY KEY AUTOINCREMENT, bookid INTEGER,"
				+ " chapterid INTEGER, pos INTEGER, info TEXT, progress REAL, addtime INTEGER, bookfile TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Turns each value into a selection argument with String.valueOf; for example, args(7, 12)
	 * gives {"7", "12"} for "bookid=? AND chapterid=?".
	 */
	private static String[] args(Object... values) {
		String[] a = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			a[i] = String.valueOf(values[i]);
		}
		return a;
	}

	// ---- shelf ----

	public void setBookShelf(int bid, String name, int chapterid, int pos, String file, String cover,
			float progress, Date time, boolean needupload) {
		// Passes a null author, so an existing row keeps its author and a new row gets NULL there.
		setBookShelf(bid, null, name, chapterid, pos, file, cover, progress, time, needupload);
	}

	/** Inserts or updates the shelf row of bid; an update keeps the stored author when author is null. */
	public synchronized void setBookShelf(int bid, String author, String name, int chapterid, int pos,
			String file, String cover, float progress, Date time, boolean needupload) {
		ContentValues v = new ContentValues();
		v.put("bookid", bid);
		if (author != null) {
			v.put("author", author);
		}
		v.put("name", name);
		v.put("chapterid", chapterid);
		v.put("pos", pos);
		v.put("file", file);
		v.put("imageurl", cover);
		v.put("progress", progress);
		// time must not be null; it is stored as epoch milliseconds, which queryShelf sorts on.
		v.put("time", time.getTime());
		v.put("needupload", needupload ? 1 : 0);
		SQLiteDatabase db = getWritableDatabase();
		// update returns how many rows matched bid, and only 0 leads to an insert; if several rows
		// share that bookid, all of them are overwritten.
		if (db.update("shelf", v, "bookid=?", args(bid)) == 0) {
			db.insert("shelf", null, v);
		}
	}

	public ShelfEntity getBookShelf(int bid) {
		List<ShelfEntity> list = queryShelf("bookid=?", args(bid));
		// Takes the first row in queryShelf's order, which is the most recently touched one when
		// duplicates exist.
		return list.isEmpty() ? null : list.get(0);
	}

	/** The whole shelf, most recently touched first. */
	public ArrayList<ShelfEntity> getShelfListFav() {
		return queryShelf(null, null);
	}

	private ArrayList<ShelfEntity> queryShelf(String where, String[] whereArgs) {
		ArrayList<ShelfEntity> list = new ArrayList<ShelfEntity>();
		// When times are equal, the higher id, which is the later inserted row, comes first.
		Cursor c = getReadableDatabase().query("shelf", null, where, whereArgs, null, null, "time DESC, id DESC");
		try {
			while (c.moveToNext()) {
				ShelfEntity e = new ShelfEntity();
				// Only these columns are copied; author, file, progress and time are not read into
				// the entity.
				e.id = c.getInt(c.getColumnIndexOrThrow("id"));
				e.bookid = c.getInt(c.getColumnIndexOrThrow("bookid"));
				e.name = c.getString(c.getColumnIndexOrThrow("name"));
				e.chapterid = c.getInt(c.getColumnIndexOrThrow("chapterid"));
				e.pos = c.getInt(c.getColumnIndexOrThrow("pos"));
				e.imageurl = c.getString(c.getColumnIndexOrThrow("imageurl"));
				// setBookShelf stores this as 1 or 0.
				e.needupload = c.getInt(c.getColumnIndexOrThrow("needupload")) == 1;
				e.filetype = c.getInt(c.getColumnIndexOrThrow("filetype"));
				e.parentid = c.getInt(c.getColumnIndexOrThrow("parentid"));
				list.add(e);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void deleteShelf(int id) {
		// Removes by shelf row id, unlike deleteShelfBook, which removes every row for a book id.
		getWritableDatabase().delete("shelf", "id=?", args(id));
	}

	public void deleteShelfBook(int bid) {
		getWritableDatabase().delete("shelf", "bookid=?", args(bid));
	}

	/** Marks the book's shelf row as kept offline (filetype 1). */
	public void updateShelfMod(int bid) {
		ContentValues v = new ContentValues();
		v.put("filetype", 1);
		// Changes nothing when the book has no shelf row.
		getWritableDatabase().update("shelf", v, "bookid=?", args(bid));
	}

	// ---- books ----

	public IBookEntity selectBook(int bid) {
		Cursor c = getReadableDatabase().query("book", null, "id=?", args(bid), null, null, null);
		try {
			// With no matching row this returns null; the finally block still closes the cursor.
			if (!c.moveToFirst()) {
				return null;
			}
			IBookEntity b = new IBookEntity();
			b.ID = c.getInt(c.getColumnIndexOrThrow("id"));
			b.Author = c.getString(c.getColumnIndexOrThrow("author"));
			b.SiteBookID = c.getInt(c.getColumnIndexOrThrow("sitebookid"));
			b.ChapterCount = c.getInt(c.getColumnIndexOrThrow("chaptercount"));
			b.Name = c.getString(c.getColumnIndexOrThrow("name"));
			b.ImgUrl = c.getString(c.getColumnIndexOrThrow("imgurl"));
			b.Info = c.getString(c.getColumnIndexOrThrow("info"));
			return b;
		} finally {
			c.close();
		}
	}

	public void insertBook(IBookEntity b) {
		ContentValues v = new ContentValues();
		v.put("id", b.ID);
		v.put("author", b.Author);
		v.put("sitebookid", b.SiteBookID);
		v.put("chaptercount", b.ChapterCount);
		v.put("name", b.Name);
		v.put("imgurl", b.ImgUrl);
		v.put("info", b.Info);
		// Replaces any row with the same id, so a later insert of a book overwrites all its
		// columns.
		getWritableDatabase().insertWithOnConflict("book", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// ---- chapters ----

	/** Inserts or replaces the chapter by ID; its Content is not stored. */
	public void insertChapter(IChapterEntity ch) {
		ContentValues v = new ContentValues();
		v.put("id", ch.ID);
		v.put("bookid", ch.BookID);
		v.put("chaptername", ch.ChapterName);
		v.put("nextchapterid", ch.NextChapterId);
		v.put("isvip", ch.IsVipChapter);
		getWritableDatabase().insertWithOnConflict("chapter", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public IChapterEntity selectChapter(int id) {
		List<IChapterEntity> list = queryChapters("id=?", args(id));
		return list.isEmpty() ? null : list.get(0);
	}

	/** The book's chapter with the lowest ID, or null. */
	public IChapterEntity findFristChapter(int bid) {
		List<IChapterEntity> list = getBookChapter(bid);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The book's chapters by ID. */
	public List<IChapterEntity> getBookChapter(int bid) {
		return queryChapters("bookid=?", args(bid));
	}

	private List<IChapterEntity> queryChapters(String where, String[] whereArgs) {
		List<IChapterEntity> list = new ArrayList<IChapterEntity>();
		// findFristChapter and getBookChapter depend on this ascending id order.
		Cursor c = getReadableDatabase().query("chapter", null, where, whereArgs, null, null, "id");
		try {
			while (c.moveToNext()) {
				IChapterEntity ch = new IChapterEntity();
				ch.ID = c.getInt(c.getColumnIndexOrThrow("id"));
				ch.BookID = c.getInt(c.getColumnIndexOrThrow("bookid"));
				ch.ChapterName = c.getString(c.getColumnIndexOrThrow("chaptername"));
				ch.NextChapterId = c.getString(c.getColumnIndexOrThrow("nextchapterid"));
				ch.IsVipChapter = c.getInt(c.getColumnIndexOrThrow("isvip"));
				list.add(ch);
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ---- bookmarks ----

	public void insertBookMark(BookMarkEntity m) {
		ContentValues v = new ContentValues();
		v.put("bookid", m.bookid);
		v.put("chapterid", m.chapterid);
		v.put("pos", m.pos);
		v.put("info", m.info);
		v.put("progress", m.progress);
		// addtime must be set; it is stored as milliseconds and read back into a Date by
		// queryBookMarks.
		v.put("addtime", m.addtime.getTime());
		v.put("bookfile", m.bookfile);
		// m.id is not written; the table's AUTOINCREMENT assigns it.
		getWritableDatabase().insert("bookmark", null, v);
	}

	/** The book's bookmarks (chapterid 0: of all its chapters), newest first. */
	public List<BookMarkEntity> getBookMarkListOnlineBook(int bookid, int chapterid) {
		if (chapterid == 0) {
			return queryBookMarks("bookid=?", args(bookid));
		}
		return queryBookMarks("bookid=? AND chapterid=?", args(bookid, chapterid));
	}

	/** The local file's bookmarks, newest first; only "" (all of the file) is used for chaptername. */
	public List<BookMarkEntity> getBookMarkListLocalBook(String file, String chaptername) {
		return queryBookMarks("bookfile=?", args(file));
	}

	private List<BookMarkEntity> queryBookMarks(String where, String[] whereArgs) {
		List<BookMarkEntity> list = new ArrayList<BookMarkEntity>();
		// Newest addtime comes first; when times are equal, the later-inserted bookmark comes
		// first.
		Cursor c = getReadableDatabase().query("bookmark", null, where, whereArgs, null, null, "addtime DESC, id DESC");
		try {
			while (c.moveToNext()) {
				BookMarkEntity m = new BookMarkEntity();
				m.id = c.getInt(c.getColumnIndexOrThrow("id"));
				m.bookid = c.getInt(c.getColumnIndexOrThrow("bookid"));
				m.chapterid = c.getInt(c.getColumnIndexOrThrow("chapterid"));
				m.pos = c.getInt(c.getColumnIndexOrThrow("pos"));
				m.info = c.getString(c.getColumnIndexOrThrow("info"));
				m.progress = c.getFloat(c.getColumnIndexOrThrow("progress"));
				m.addtime = new Date(c.getLong(c.getColumnIndexOrThrow("addtime")));
				m.bookfile = c.getString(c.getColumnIndexOrThrow("bookfile"));
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** id > 0: that bookmark; id 0: all of bookid's. */
	public void deleteBookMark(int id, int bookid) {
		// A negative id also takes the else branch and deletes all of bookid's bookmarks.
		if (id > 0) {
			getWritableDatabase().delete("bookmark", "id=?", args(id));
		} else {
			getWritableDatabase().delete("bookmark", "bookid=?", args(bookid));
		}
	}
}
