/*
 * Shows one book's detail page. The scroll panel stays hidden behind a loading dialog while a
 * worker thread fetches the book's Detail. Then `handler`, on the main thread, fills in the text
 * and cover, pages the related books, and starts a second fetch for comments and directory
 * entries. The buttons read on from the first chapter, add or remove the book from the shelf in
 * the local database, or start a worker thread that follows next-chapter ids and saves each
 * chapter to the database and to a text file. That worker reports success or error through
 * `handerDown`. The fields `bName`, `firstId`, `cover` and `detail` are set only once
 * `CreatePageInfo` runs, so each button checks one of them before acting.
 */
package com.ixnolio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytetech1.sdk.BookHelper;
import com.bytetech1.sdk.data.BookItem;
import com.bytetech1.sdk.data.Comment;
import com.bytetech1.sdk.data.CommentItem;
import com.bytetech1.sdk.data.Detail;
import com.bytetech1.sdk.data.Directory;
import com.bytetech1.sdk.data.DirectoryItem;
import com.ixnolio.comp.CFun;
import com.ixnolio.comp.ShowDialog;
import com.ixnolio.entities.IBookEntity;
import com.ixnolio.entities.IChapterEntity;
import com.ixnolio.readhelper.DbHelper;
import com.ixnolio.utils.FileHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BookDetail extends FragmentActivity {
	private TextView btnMoreRelate;
	private ImageView loadWaiting;
	private DisplayImageOptions options;

	private RadioButton readDown;
	private RadioButton readFav;
	private Context context;
	private String bName;
	/**
	 * First chapter id parsed from `detail`. It stays 0 until `CreatePageInfo` runs, and the read
	 * button refuses to open anything while it is 0.
	 */
	private int firstId;
	private String cover;
	private ScrollView sPanel;
	private Detail detail = null;
	/**
	 * Assigned in `initBookInfo` before the worker thread starts, so the thread's `sendMessage`
	 * never sees null.
	 */
	private Handler handler = null;

	private Directory dir;
	private Comment comment;
	private Handler handler1 = null;
	/**
	 * Receives `what` 1 (download failed) or 2 (download finished) from `downBookChapter`, with
	 * the book id in `arg1`.
	 */
	private Handler handerDown = null;
	private ListView chaList;
	private ListView cmtList;
	private ListView relateList;
	private Dialog dlog;
	private int bid;
	private String begin;
	private String word;
	/**
	 * One-based page of related books, five per page. The "more" button raises it, and
	 * `initRelateBook` wraps it back to 1 when the page starts past the list end.
	 */
	private int currentRelatePage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before `setContentView`, or the framework throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.bookdetail);
		context = this;
		loadWaiting = (ImageView) findViewById(R.id.loadImg);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_animation);
		loadWaiting.startAnimation(hyperspaceJumpAnimation);
		final DbHelper dbHelper = DbHelper.Instance(this);

		sPanel = (ScrollView) findViewById(R.id.scrollPanel);
		// Kept hidden until `handler` has processed the detail message and made it visible.
		sPanel.setVisibility(View.GONE);
		readDown = (RadioButton) findViewById(R.id.radio_1);

		RadioButton readBtn = (RadioButton) findViewById(R.id.radio_3);
		readFav = (RadioButton) findViewById(R.id.radio_2);
		btnMoreRelate = (TextView) findViewById(R.id.btnMoreRelateBook);
		btnMoreRelate.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Pages through the related books already held in `detail`; it fetches nothing
				// new.
				currentRelatePage++;
				initRelateBook();

			}
		});
		readDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (detail == null) {
					Toast.makeText(BookDetail.this, "请稍后", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Starts a download only while the running count is under the global limit.
				// The count goes up here and goes down in handerDown when a download ends, on error
				// (what 1) or completion (what 2), never below 0.
				if (MApplication.downLimitTotal > MApplication.downCurrentTotal) {
					readDown.setText("下载中");
					Toast.makeText(context, "已开始下载，你可以先看书喔！",
							Toast.LENGTH_SHORT).show();
					downBookChapter();
					MApplication.downCurrentTotal++;// 下载总书目数加一。
				} else {
					Toast.makeText(context, "你有下载未完成，请稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		readBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// `bid` is 0 when the intent lacked it, and `firstId` is 0 until the detail has
				// loaded.
				if (bid <= 0 || firstId <= 0) {
					Toast.makeText(BookDetail.this,
							"书籍信息获取错误",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("cid", firstId);
				intent.putExtra("bid", bid);
				intent.putExtra("cover", cover);
				intent.putExtra("bname", bName);
				intent.putExtra("continueread", true);
				intent.setClass(BookDetail.this, Read.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});
		readFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button label holds the shelf state: only the exact text "加入书架" adds the
				// book, and any other label removes it.
				if (readFav.getText().toString().equals("加入书架")) {
					// `bName` and `cover` are null until `CreatePageInfo` has run, so an early tap
					// only shows a wait message.
					if (bName != null && cover != null) {
						dbHelper.setBookShelf(bid, bName, firstId, 0, "",
								cover, 0.1f, new Date(), true);
						Toast.makeText(BookDetail.this, "已加入书架",
								Toast.LENGTH_SHORT).show();
						readFav.setText(R.string.Faved);
					} else {
						Toast.makeText(BookDetail.this, "请稍后", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					dbHelper.deleteShelfBook(bid);
					Toast.makeText(BookDetail.this, "成功从书架上删除", Toast.LENGTH_SHORT)
							.show();
					readFav.setText(R.string.NoFaved);
				}
			}
		});
		chaList = (ListView) findViewById(R.id.chapterList);
		cmtList = (ListView) findViewById(R.id.commentList);
		relateList = (ListView) findViewById(R.id.relateBookList);
		TextView moreChapter = (TextView) findViewById(R.id.btnMoreChapter);
		TextView moreComment = (TextView) findViewById(R.id.btnMoreComment);
		moreChapter.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("bid", bid);
				intent.putExtra("bname", bName);
				intent.setClass(BookDetail.this, BookDetailChapterMore.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});
		moreComment.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("bid", bid);
				intent.putExtra("bname", bName);
				intent.setClass(BookDetail.this, BookDetailCommentMore.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		Button btnBack = (Button) findViewById(R.id.backBtn);
		Button btnStore = (Button) findViewById(R.id.btnBookStore);
		btnBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		btnStore.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("to", "bookstore");
				intent.setClass(BookDetail.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		options = new DisplayImageOptions.Builder()
				// 封面下载中使用默认图片
				.showStubImage(R.drawable.book_default_bg)
				// 地址为空时使用默认图片
				.showImageForEmptyUri(R.drawable.book_default_bg)
				// 加载失败时使用默认图片
				.showImageOnFail(R.drawable.book_default_bg).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Memory cache is 2 MB LRU, disc cache 50 MB or 100 files with MD5 names, and LIFO order
		// so the newest requests load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100)
				.build();
		ImageLoader.getInstance().init(config);
		// Defaults to 0 when absent. Then no fetch starts, the panel stays hidden and `detail`
		// stays null.
		bid = getIntent().getIntExtra("bid", 0);
		if (bid > 0) {
			dlog = ShowDialog.createLoadingDialog(this, "");
			dlog.show();
			initBookInfo();
		}

		// Sets the label from the database at start so the favourite toggle above begins in the
		// right state.
		if (dbHelper.getBookShelf(bid) != null) {
			readFav.setText(R.string.Faved);
		}
		// Built after `initBookInfo` starts, but downloads begin only from a button tap after
		// `onCreate` returns, so it is set by then.
		handerDown = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(context, "下载出错！请重新尝试。", Toast.LENGTH_SHORT)
							.show();
					MApplication.downCurrentTotal--;
					if (MApplication.downCurrentTotal < 0)
						MApplication.downCurrentTotal = 0;
					break;
				case 2:
					Toast.makeText(context, "下载完成！", Toast.LENGTH_SHORT).show();
					MApplication.downCurrentTotal--;// 当前下载书目减一
					if (MApplication.downCurrentTotal < 0)
						MApplication.downCurrentTotal = 0;

					break;
				default:
					break;
				}
				// Both outcomes reset the label that the download button set to "下载中".
				readDown.setText("下载");
			}
		};
	}

	/**
	 * Fetches the book detail on a new thread and hands it to the main thread as message 0. If
	 * `loadDetail` throws, no message is sent and the loading dialog stays. If the detail or its
	 * name is null, the handler returns before dismissing the dialog or showing the panel.
	 */
	private void initBookInfo() {
		try {
			Runnable action = new Runnable() {
				@Override
				public void run() {
					try {
						detail = BookHelper.loadDetail(bid + "", true);
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						if (detail == null || detail.getName() == null) {

							return;
						}

						CreatePageInfo();
						break;
					}
					dlog.dismiss();
					sPanel.setVisibility(View.VISIBLE);
				}
			};
			(new Thread(action)).start();
		} catch (Exception e) {
		}

	}

	/**
	 * Fetches the book's comments and directory on a new thread, then builds both lists on the
	 * main thread through `handler1`.
	 */
	private void initBookChapterAndCmd() {
		try {
			Runnable action = new Runnable() {
				@Override
				public void run() {
					try {
						comment = BookHelper.loadComment(bid + "", 1);
						dir = BookHelper.loadDir(bid + "", 1, 10, true);
						handler1.sendMessage(handler1.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			handler1 = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						CreateComment();
						CreateChapter();
						break;
					}
					// Posting defers the scroll to the top until after this message returns, so it
					// comes after the new adapters are set.
					handler1.post(new Runnable() {
						@Override
						public void run() {
							sPanel.fullScroll(ScrollView.FOCUS_UP);
						}
					});

				}
			};
			(new Thread(action)).start();
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on the main thread from `handler`. It sets the shared fields first, because the
	 * buttons, the adapters and the later fetches read `bName`, `firstId` and `cover`.
	 */
	private void CreatePageInfo() {
		bName = detail.getName();
		firstId = CFun.ParseInt(detail.getFirstCid());
		cover = detail.getBigCoverUrl();
		((TextView) findViewById(R.id.bookName)).setText(detail.getName());
		((TextView) findViewById(R.id.bookAuthor)).setText("作者: "
				+ detail.getAuthor());
		((TextView) findViewById(R.id.bookBClass)).setText(detail
				.getClassification());
		((TextView) findViewById(R.id.bookClick)).setText(detail.getClick());
		((TextView) findViewById(R.id.bookWords)).setText(detail.getWord() + "字");
		((TextView) findViewById(R.id.bookStatus))
				.setText(detail.getStatus() == 1 ? "完本" : "连载");
		((TextView) findViewById(R.id.bookDesc)).setText("　　　　　"
				+ detail.getDesc());
		((TextView) findViewById(R.id.bookTotalChapter)).setText("共"
				+ detail.getTotalChapterCount() + "章");
		TextView lastChapterName = (TextView) findViewById(R.id.bookLastChapter);
		lastChapterName.setText("最新:" + detail.getLastChapterName());
		lastChapterName.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// `getLastCid` must be numeric; `parseInt` throws on a tap otherwise.
				intent.putExtra("cid", Integer.parseInt(detail.getLastCid()));
				intent.putExtra("bid", bid);
				intent.putExtra("cover", cover);
				intent.putExtra("bname", bName);
				intent.putExtra("continueread", false);
				intent.setClass(context, Read.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		((TextView) findViewById(R.id.bookLastDate)).setText("更新时间:"
				+ detail.getUpdateDate());
		ImageView coverImg = (ImageView) findViewById(R.id.bookCover);
		ImageLoader.getInstance().displayImage(cover, coverImg, options);
		// Both calls need `detail`, so they start only after it has loaded.
		initBookChapterAndCmd();
		initRelateBook();
		final DbHelper dbHelper = DbHelper.Instance(this);
		// A local book row is inserted only when none exists; an existing row is left unchanged.
		IBookEntity cont = dbHelper.selectBook(bid);
		if (cont == null) {
			Log.i("bookdetail", "down from web bookid:" + bid);
			cont = new IBookEntity();
			cont.ID = bid;
			cont.Author = detail.getAuthor();
			cont.SiteBookID = bid;
			cont.ChapterCount = detail.getTotalChapterCount();
			cont.Name = detail.getName();
			cont.SetImgUrl(detail.getBigCoverUrl());
			cont.SetInfo(detail.getIntroduction());
			dbHelper.insertBook(cont);
		}
	}

	/**
	 * Shows one five-book page of the related books. With 12 books, page 3 gives start 10 and end
	 * 15, which clamps to 12, so two books show. Page 4 gives start 15, which is at least 12, so
	 * it wraps to page 1 and shows 0 to 5. With a null or empty list the adapter is left as it
	 * was.
	 */
	private void initRelateBook() {
		List<BookItem> relateBook = detail.getRelatedBooks();
		if (relateBook != null && relateBook.size() > 0) {
			int startStep = (currentRelatePage - 1) * 5;
			int endStep = startStep + 5;
			if (startStep >= relateBook.size()) {
				startStep = 0;
				currentRelatePage = 1;
				endStep = startStep + 5;
			}
			if (endStep >= relateBook.size()) {
				endStep = relateBook.size();
			}
			List<BookItem> relateBookCurrent = relateBook.subList(startStep,
					endStep);
			BookDetailRelateAdapter adapter = new BookDetailRelateAdapter(
					context, relateBookCurrent);
			relateList.setAdapter(adapter);
		}
	}

	/**
	 * Shows the total count and at most the first two comments. The `subList` is a view backed by
	 * the fetched list.
	 */
	private void CreateComment() {
		if (comment != null) {
			((TextView) findViewById(R.id.totalComment)).setText("共"
					+ comment.getTotalCount() + "条");
			List<CommentItem> contList = comment.getList();
			if (null != contList && contList.size() > 0) {
				if (contList.size() > 1) {
					cmtList.setAdapter(new BookDetailCommentAdapter(this,
							contList.subList(0, 2)));
				} else {
					cmtList.setAdapter(new BookDetailCommentAdapter(this,
							contList));
				}

			}
		}
	}

	/**
	 * Shows at most the first three directory entries. The loading animation stops only when there
	 * is at least one entry, so an empty directory leaves it running.
	 */
	private void CreateChapter() {
		if (dir != null) {
			List<DirectoryItem> contList = dir.getList();
			if (null != contList) {
				if (contList.size() > 0) {
					if (contList.size() > 2) {
						List<DirectoryItem> contList1 = contList.subList(0, 3);
						chaList.setAdapter(new BookDetailChapterAdapter(this,
								contList1, bid, cover, bName));
					} else {
						chaList.setAdapter(new BookDetailChapterAdapter(this,
								contList, bid, cover, bName));
					}
					loadWaiting.clearAnimation();
					loadWaiting.setVisibility(View.GONE);
					chaList.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Linear scan comparing each entity's ID to `chapterid`. An empty list gives false; the list
	 * must not be null.
	 */
	public static boolean hasChapterInDB(List<IChapterEntity> list,
			int chapterid) {
		boolean flag = false;
		Iterator<IChapterEntity> itr;
		if (list.size() != 0) {
			itr = list.iterator();
			while (itr.hasNext()) {
				IChapterEntity cont = itr.next();
				if (cont.ID == chapterid) {
					flag = true;
					break;
				}
			}
		}
		return flag;

	}

	/**
	 * Runs on a worker thread. It adds the book to the shelf, picks a start chapter, then walks
	 * the chain through `NextChapterId`. Chapters already in the database are only stepped over.
	 * New ones are fetched online, inserted, and written as `ibook/<bid>/<id>.txt`. Every ending
	 * goes to `handerDown`: 2 at the chain end or at a VIP or nameless chapter, 1 when no start
	 * chapter is found or a file write returns null.
	 */
	private void downBookChapter() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final DbHelper db = DbHelper.Instance(context);
				db.setBookShelf(bid, bName, firstId, 0, "", cover, 0.1f,
						new Date(), true);
				db.updateShelfMod(bid);

				// The start is the first stored chapter, or the online first chapter when nothing
				// is stored or a stored chapter has ID 0.
				IChapterEntity entity = db.findFristChapter(bid);
				List<IChapterEntity> list = db.getBookChapter(bid);
				if (entity == null) {
					entity = Read.getChapterEntityOnline(bid, firstId);
				} else {
					if(hasChapterInDB(list, 0)==true)
						entity =Read.getChapterEntityOnline(bid, firstId);
				}

				if (entity == null) {
					Message msg = handerDown.obtainMessage(1, bid, 0);
					handerDown.sendMessage(msg);
					return;
				}

				String BOOK_DIR = "ibook/" + bid;
				FileHelper fileHelper = new FileHelper();
				int chapterid = entity.ID;
				File fileChapter;
				int index = 1;
				do {
					// Already stored: take its saved `NextChapterId` and move on without fetching
					// or writing a file.
					if (hasChapterInDB(list, chapterid)) {
						entity = db.selectChapter(chapterid);
						if (entity.NextChapterId.equalsIgnoreCase("")) {
							Message msg = handerDown.obtainMessage(2, bid, 0);
							handerDown.sendMessage(msg);
							return;
						}
						chapterid = Integer.parseInt(entity.NextChapterId);
						index++;
					} else {
						// Checks the entity currently held, which is the start chapter on the
						// first pass and the chapter just handled on later ones.
						if (entity.IsVipChapter == 1) {
							Message msg = handerDown.obtainMessage(2, bid, 0);
							handerDown.sendMessage(msg);
							return;
						}
						entity = Read.getChapterEntityOnline(bid, chapterid);
						// An empty chapter name is treated like a VIP chapter and ends the
						// download as finished.
						if (entity == null || "".equals(entity.ChapterName) || entity.IsVipChapter == 1) {
							Message msg = handerDown.obtainMessage(2, bid, 0);
							handerDown.sendMessage(msg);
							return;
						}
						db.insertChapter(entity);
						String fileName = entity.ID + ".txt";
						// Empty content still gets a file holding a fixed notice, so each inserted
						// chapter has a file.
						if (entity.Content == null
								|| entity.Content.length() == 0) {
							InputStream input = new ByteArrayInputStream(
									"章节丢失，请在意见反馈处提交".getBytes());
							fileChapter = fileHelper.WriteFile(BOOK_DIR,
									fileName, input);
						} else {
							Log.i("showcontent", "create file:" + BOOK_DIR + "/"
									+ fileName);
							InputStream input = new ByteArrayInputStream(
									entity.Content.getBytes());
							fileChapter = fileHelper.WriteFile(BOOK_DIR,
									fileName, input);
						}
						// A null `File` from `WriteFile` counts as failure; the chapter row
						// inserted above stays in the database.
						if (fileChapter == null) {
							Message msg = handerDown.obtainMessage(1, bid, 0);
							handerDown.sendMessage(msg);
							return;
						}
						index++;
						if ((entity.NextChapterId == null || entity.NextChapterId
								.equalsIgnoreCase(""))) {
							Message msg = handerDown.obtainMessage(2, bid, 0);
							handerDown.sendMessage(msg);
							return;
						}
						chapterid = Integer.parseInt(entity.NextChapterId);
					}
				} while (!entity.NextChapterId.equalsIgnoreCase(""));
			}
		}).start();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
