/*
 * Shows the user's favourite books from the local shelf database in a grid, with a strip of text
 * links above it that flips automatically. On creation it reads the favourites; if there are none,
 * it fetches a hot list on a worker thread, writes each entry to the shelf database and reads
 * again. A placeholder entry with book id 0 is always appended to a non-empty list and drawn as a
 * tile that opens the bookmark screen. Worker threads hand results back through Handlers built on
 * the calling UI thread, sharing the imgContList, favList, imageAd and haveError fields.
 */
package com.ixnolio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixnolio.comp.AdUtils;
import com.ixnolio.comp.BookUtils;
import com.ixnolio.comp.ShowDialog;
import com.ixnolio.entities.AdInfo;
import com.ixnolio.entities.AppBookDetail;
import com.ixnolio.entities.ShelfEntity;
import com.ixnolio.readhelper.DbHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentBookFav extends Fragment {
	private Dialog dlog;
	private Context mContext;
	private List<AdInfo> imageAd;
	private Handler handler = null;
	private Handler handler1 = null;
	private ViewFlipper viewfli;
	List<AppBookDetail> imgContList;
	List<ShelfEntity> favList;
	GridView gv;
	ShelfEntity m;
	private boolean haveError = false;
	private DbHelper dbhelper;
	View gridView_layout;
	private LayoutInflater mInflater;

	/**
	 * The loading dialog and gv must be set up before getFav, because getFav(true) may show the
	 * dialog at once and may set gv's adapter.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		dbhelper = DbHelper.Instance(mContext);
		gridView_layout = inflater.inflate(R.layout.fragment_bookfav, container,
				false);
		gridView_layout.setEnabled(false);
		viewfli = (ViewFlipper) gridView_layout.findViewById(R.id.viewfli);
		gv = (GridView) gridView_layout.findViewById(R.id.bookShelf);// 获得gridview实例
		dlog = ShowDialog.createLoadingDialog(mContext, "");

		getFav(true);
		getAdTxt();
		return gridView_layout;
	}

	/**
	 * Loads favourites into favList and binds the grid. isFirst lets the empty-list download run
	 * only once per call chain: the download ends with getFav(false), so a still-empty database
	 * leaves the grid without an adapter instead of fetching again.
	 */
	private void getFav(final boolean isFirst) {
		// Placeholder cell: getView treats book id 0 as the "go to bookmark" tile, so three
		// favourites give a grid of four cells.
		m = new ShelfEntity();
		m.setBookid(0);
		favList = dbhelper.getShelfListFav();
		if (favList != null && favList.size() > 0) {
			favList.add(m);
			// A new adapter is built on every reload, and its constructor also re-initialises the
			// shared ImageLoader.
			gv.setAdapter(new GridAdapter(mContext));
		} else {
			if (isFirst) {
				dlog.show();
				try {

					Runnable runnable = new Runnable() {
						public void run() {

							try {
								// The hot-list request runs on the worker thread, off the UI
								// thread.
								imgContList = new BookUtils().GetHotImgFav();
								// 更新界面
								handler1.sendMessage(handler1.obtainMessage(0));

							} catch (Exception e) {
								// A message is still posted on failure, so the handler always
								// dismisses the loading dialog.
								haveError = true;
								e.printStackTrace();
								handler1.sendMessage(handler1.obtainMessage(0));
							}
						}
					};

					// The Handler binds to the thread running getFav, the UI thread. It is
					// assigned before the thread starts, so run() never sees handler1 as null.
					handler1 = new Handler() {
						// 2.重写父类的handleMessage()方法
						@Override
						public void handleMessage(Message msg) {
							// 更新UI
							haveError = false;
							// haveError is set to false here on every message, so isError reads
							// false after this handler runs, even if the worker failed.
							dlog.dismiss();
							if (msg.what == 0) {

								favList = new ArrayList<ShelfEntity>();
								if (imgContList != null
										&& imgContList.size() > 0) {

									for (int i = 0; i < imgContList.size(); i++) {
										ShelfEntity mv = new ShelfEntity();
										mv.setBookid(imgContList.get(i).BId);
										mv.setBookname(imgContList.get(i).Name);
										mv.setImageurl(imgContList.get(i).CoverSml);
										mv.setParentId(0);
										// Each hot book is stored as a shelf row with 0.1f, the
										// current time and true. getFav(false) below then reloads
										// favList from the database.
										dbhelper
												.setBookShelf(
														imgContList.get(i).BId,
														imgContList.get(i).Name,
														0,
														0,
														"",
														imgContList.get(i).CoverSml,
														0.1f, new Date(),
														true);

										favList.add(mv);
									}
								}
								getFav(false);
							}
						}
					};
					new Thread(runnable).start();

				} catch (Exception e) {
					// This catch covers only building and starting the thread; errors inside run()
					// are handled there.
					haveError = true;
				}
			}
		}
	}

	// 提示文字
	private void getAdTxt() {
		// Fetches the link entries (arguments 1 and 20) on a worker thread and fills the flipper
		// on the UI thread. If the request throws, no message is sent and the flipper stays empty.
		try {
			Runnable runnable = new Runnable() {
				public void run() {

					try {
						imageAd = new AdUtils().GetIndexAdInfo(1, 20);
						// 更新界面
						handler.sendMessage(handler.obtainMessage(0));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			handler = new Handler() {
				// 2.重写父类的handleMessage()方法
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0)
						initAdView();
				}
			};
			new Thread(runnable).start();
		} catch (Exception e1) {
		}
	}

	/**
	 * Adds one 15sp TextView per AdInfo, showing className. A tap opens BookDetail, passing the
	 * entry's ClassId as "bid". A null imageAd adds nothing and never starts flipping.
	 */
	private void initAdView() {
		if (imageAd != null) {
			int size = imageAd.size();
			for (int j = 0; j < size; j++) {
				TextView tv = new TextView(mContext);
				tv.setText(imageAd.get(j).className);
				tv.setTextSize(15);

				tv.setTextColor(mContext.getResources()
						.getColor(R.color.black3));
				// Copied into a final local so that each listener keeps its own id.
				final int bookId = imageAd.get(j).ClassId;
				tv.setOnClickListener(new OnClickListener() {
					// 书籍点击事件的监听响应函数
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("bid", bookId);
						intent.setClass(mContext, BookDetail.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mContext.startActivity(intent);
					}
				});

				viewfli.addView(tv);
			}

			// Animations are set after all children are added, then automatic flipping starts.
			viewfli.setInAnimation(mContext, R.anim.push_up_in);
			viewfli.setOutAnimation(mContext, R.anim.push_up_out);
			viewfli.startFlipping();
		}
	}

	/**
	 * Set only when starting the download fails or the worker throws, and set back to false by the
	 * download handler.
	 */
	public boolean isError() {
		return haveError;
	}

	/**
	 * Binds the fragment's favList to fav_item cells. It reads the field directly, so it always
	 * shows the current list.
	 */
	public class GridAdapter extends BaseAdapter {
		private Context context;
		private DisplayImageOptions options;

		public GridAdapter(Context context) {
			this.context = context;
			// Stores the inflater in the fragment's mInflater field, which getView uses to inflate
			// new cells.
			mInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.NONE)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			// Sets a 2 MB LRU memory cache and a disk cache of 50 MB or 100 files with MD5 names.
			// LIFO order loads the most recently requested image first, which is usually the one
			// currently on screen.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
					.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
					.discCacheFileCount(100)
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();
			ImageLoader.getInstance().init(config);
		}

		@Override
		public int getCount() {

			return favList != null ? favList.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return favList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view is reused only when it carries a ViewHolder tag; otherwise a fresh
			// fav_item is inflated.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.fav_item, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.bImg);
				holder.pName = (TextView) convertView.findViewById(R.id.bName);
				holder.newChapterHave = (ImageView) convertView
						.findViewById(R.id.newChapterHave);
				convertView.setTag(holder);
			}
			if (favList.get(position).getBookid() == 0) {
				// A recycled cell may still have a cover download pending. Cancelling it stops
				// that image from replacing the placeholder.
				ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
				holder.imageView.setImageResource(R.drawable.book_city_bg);
				holder.pName.setText("");
				holder.newChapterHave.setVisibility(View.GONE);
				LinearLayout layPanel = (LinearLayout) convertView
						.findViewById(R.id.favPanel);
				// Clears any delete long-press left over from a book cell this view showed before.
				layPanel.setOnLongClickListener(null);
				layPanel.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						MainActivity m = (MainActivity) getActivity();
						m.goToBookMark();
					}
				});

			} else {

				holder.pName.setText(favList.get(position).getBookname());
				// A showNewStatus of 1 shows the new-chapter badge; any other value hides it.
				if (favList.get(position).getShowNewStatus() == 1) {
					holder.newChapterHave.setVisibility(View.VISIBLE);
				} else {
					holder.newChapterHave.setVisibility(View.GONE);
				}

				ImageLoader.getInstance().displayImage(
						favList.get(position).getImageurl(), holder.imageView,
						options);
				// Row values are copied into finals for the click and long-press listeners below.
				final int BId = favList.get(position).getBookid();
				final int cId = favList.get(position).getChapterid();
				final String bName = favList.get(position).getBookname();
				final String cover = favList.get(position).getImageurl();
				final int Id = favList.get(position).getId();

				LinearLayout layPanel = (LinearLayout) convertView
						.findViewById(R.id.favPanel);
				layPanel.setOnClickListener(new OnClickListener() {
					// 书籍点击事件的监听响应函数
					public void onClick(View arg0) {
						Intent intent = new Intent();
						// A stored chapter id above 0 resumes reading in Read at that chapter. A
						// cId of 0 opens the book's detail page instead.
						if (cId > 0) {
							intent.putExtra("cid", cId);
							intent.putExtra("bid", BId);
							intent.putExtra("cover", cover);
							intent.putExtra("bname", bName);
							intent.putExtra("continueread", true);
							intent.setClass(context, Read.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						} else {
							intent.putExtra("bid", BId);
							intent.setClass(context, BookDetail.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}
						context.startActivity(intent);
					}
				});

				// Long-press delete applies only to real books. The delete uses the row Id, not
				// the book id.
				if (BId > 0) {
					layPanel
							.setOnLongClickListener(new OnLongClickListener() {
								// 书籍点击事件的监听响应函数
								public boolean onLongClick(View arg0) {
									final AlertDialog isExit = new AlertDialog.Builder(
											mContext, R.style.AlertDialogExit)
											.create();
									isExit.show();
									Window window = isExit.getWindow();
									window.setContentView(R.layout.dialog_deletefav);
									Button ok = (Button) window
											.findViewById(R.id.btn_ok);// 确认键
									ok.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											dbhelper.deleteShelf(Id);
											isExit.cancel();
											// Reloads with isFirst true, so deleting the last
											// favourite sends the empty shelf back into the
											// hot-list download.
											getFav(true);
										}
									});
									Button cancel = (Button) window
											.findViewById(R.id.btn_cancel);// 取消键
									cancel.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											isExit.cancel();
										}
									});
									// Returning true consumes the long press, so no click follows.
									return true;
								}
							});
				}

			}
			return convertView;
		}
	}

	/**
	 * Caches a cell's child views in its tag, so recycled cells skip findViewById.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView pName;
		ImageView newChapterHave;
	}
}
