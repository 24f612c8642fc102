/*
 * Shows one book-store page. The "sclass" argument chooses the layout and the recommendation
 * category, and sclass is expected to be 4, 1, 2 or 5. Each load fetches recommendation groups on
 * a worker thread and requests the next batch number, which rotates and is saved per page. A
 * Handler on the UI thread then fills the lists: page 4 has fixed man and girl sections, and the
 * other pages show a featured pair plus one inflated panel per category. A load starts on
 * creation, from the refresh button and from a pull-down, and each load ends by hiding both
 * dialogs and showing the top panel.
 */
package com.ixnolio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolio.PullToRefreshView.OnHeaderRefreshListener;
import com.ixnolio.comp.BookUtils;
import com.ixnolio.comp.MainPreferences;
import com.ixnolio.comp.ShowDialog;
import com.ixnolio.entities.AppBookComment;

import java.util.List;

public class FragmentBookStore extends Fragment implements
		OnHeaderRefreshListener {
	private Context context;
	private Dialog initDlog;
	private MainPreferences preferences;
	private List<AppBookComment> bookAll;
	private LinearLayout topPanel;
	private LinearLayout clsPanel;
	private ListView sListViewMasterImg;
	private ListView sListViewMasterTxt;
	private ListView mListViewMaster;
	private ListView mListViewManMaster;
	private ListView mListViewManTxt;
	private ListView mListViewGirlMaster;
	private ListView mListViewGirlTxt;
	private Dialog dlog;
	private MainActivity mActivity;
	private Handler handler = null;

	private boolean isHeaderRefresh = false;
	// 下拉刷新更新书城需要
	PullToRefreshView mPullToRefreshView;

	int sClass = 1;
	View gridView_layout;
	private boolean haveError = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		// getArguments() must be non-null and hold "sclass". A value other than 4, 1, 2 or 5
		// leaves gridView_layout unset.
		sClass = getArguments().getInt("sclass");
		mActivity = (MainActivity) getActivity();
		preferences = new MainPreferences();
		preferences.initPrefences(context);
		if (sClass == 4) {
			gridView_layout = inflater.inflate(R.layout.fragment_bookstore,
					container, false);
		} else if (sClass == 1) {
			gridView_layout = inflater.inflate(R.layout.fragment_bookstore_2,
					container, false);
		} else if (sClass == 2) {
			gridView_layout = inflater.inflate(R.layout.fragment_bookstore_3,
					container, false);
		} else if (sClass == 5) {
			gridView_layout = inflater.inflate(R.layout.fragment_bookstore_4,
					container, false);
		}
		gridView_layout.setEnabled(false);
		topPanel = (LinearLayout) gridView_layout.findViewById(R.id.scrollPanel);
		// The top panel stays hidden until the first data has been bound.
		topPanel.setVisibility(View.GONE);
		// initDlog covers the first load and dlog covers refresh-button loads. Both are dismissed
		// at the end of initMaster and initOther.
		initDlog = ShowDialog.createLoadingDialog(context, "");
		initDlog.show();
		dlog = ShowDialog.createLoadingDialogBoxBookMark(context, "");
		initCmtMaster();
		TextView refreshBtn = (TextView) gridView_layout
				.findViewById(R.id.RefreshBtn);
		refreshBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				dlog.show();
				initCmtMaster();
			}
		});

		mPullToRefreshView = (PullToRefreshView) gridView_layout
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		return gridView_layout;
	}

	// 下拉刷新更新书城
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Setting the flag lets the bind step tell the pull view the refresh has finished.
		isHeaderRefresh = true;
		initCmtMaster();
	}

	/**
	 * Looks up the views for this page type and starts the worker. GetBatchNo runs inside the
	 * worker and saves the next batch, so every load, refreshes included, asks for a different
	 * batch.
	 */
	private void initCmtMaster() {
		if (sClass == 4) {
			mListViewMaster = (ListView) gridView_layout
					.findViewById(R.id.cmtMaster);
			mListViewManMaster = (ListView) gridView_layout
					.findViewById(R.id.cmtManMaster);
			mListViewManTxt = (ListView) gridView_layout
					.findViewById(R.id.cmtManMasterTxt);
			mListViewGirlMaster = (ListView) gridView_layout
					.findViewById(R.id.cmtGirlMaster);
			mListViewGirlTxt = (ListView) gridView_layout
					.findViewById(R.id.cmtGirlMasterTxt);

			RelativeLayout goMan = (RelativeLayout) gridView_layout
					.findViewById(R.id.goToMan);
			RelativeLayout goGirl = (RelativeLayout) gridView_layout
					.findViewById(R.id.goToGirl);
			goMan.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {

					mActivity.goToBookMarkMan();

				}
			});
			goGirl.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					mActivity.goToBookMarkGirl();
				}
			});
		} else {
			sListViewMasterImg = (ListView) gridView_layout
					.findViewById(R.id.MasterImg);
			sListViewMasterTxt = (ListView) gridView_layout
					.findViewById(R.id.MasterTxt);
			clsPanel = (LinearLayout) gridView_layout
					.findViewById(R.id.classPanel);
		}
		try {
			Runnable runnable = new Runnable() {
				public void run() {

					try {
						bookAll = new BookUtils().GetBookCmt(sClass + "",
								GetBatchNo());
						// If GetBookCmt throws, bookAll keeps its earlier value. The message is
						// still sent, so the old data is bound again and the dialogs close.
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(0));
					}
				}
			};
			// The field is replaced on each load before the thread starts, so run() posts to the
			// Handler from this call.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					haveError = false;
					if (msg.what == 0) {
						if (sClass == 4) {
							initMaster();
						} else {
							initOther();
						}

					}
				}
			};
			new Thread(runnable).start();
		} catch (Exception e1) {
			// Only failures while building or starting the thread land here.
			haveError = true;
		}

	}

	/**
	 * Maps groups by smlClass: 99 fills the main image list, 1 the man lists and 2 the girl lists.
	 * Other values are ignored.
	 */
	private void initMaster() {
		if (bookAll != null) {

			for (int i = 0; i < bookAll.size(); i++) {
				AppBookComment cont = bookAll.get(i);
				if (cont.smlClass == 99) {
					mListViewMaster.setAdapter(new BookCmtImgAdapter(context,
							cont.imgCommend, cont.smlClass));
				} else if (cont.smlClass == 1) {
					mListViewManMaster.setAdapter(new BookCmtImgAdapter(
							context, cont.imgCommend, cont.smlClass));
					mListViewManTxt.setAdapter(new BookCmtTxtAdapter(context,
							cont.textCommend, cont.smlClass, 0));
				} else if (cont.smlClass == 2) {
					mListViewGirlMaster.setAdapter(new BookCmtImgAdapter(
							context, cont.imgCommend, cont.smlClass));
					mListViewGirlTxt.setAdapter(new BookCmtTxtAdapter(context,
							cont.textCommend, cont.smlClass, 0));
				}
			}
		}

		// The pull view is told only when a pull-down started this load; a refresh-button load
		// leaves it alone.
		if (isHeaderRefresh) {
			mPullToRefreshView.onHeaderRefreshComplete();
			isHeaderRefresh = false;
		}
		topPanel.setVisibility(View.VISIBLE);
		dlog.dismiss();
		initDlog.dismiss();
	}

	private void initOther() {
		if (bookAll != null) {
			// Old category panels are removed first, so repeated loads do not stack duplicates.
			clsPanel.removeAllViews();
			for (int i = 0; i < bookAll.size(); i++) {
				final AppBookComment cont = bookAll.get(i);
				if (cont.smlClass == 99) {
					sListViewMasterImg.setAdapter(new BookCmtImgAdapter(
							context, cont.imgCommend, sClass));
					sListViewMasterTxt.setAdapter(new BookCmtTxtAdapter(
							context, cont.textCommend, sClass, 0));
				} else {
					// A category panel is added only when it has at least one image or text item.
					if ((cont.imgCommend != null && cont.imgCommend.size() > 0)
							|| (cont.textCommend != null && cont.textCommend
									.size() > 0)) {
						View childView = LayoutInflater.from(context).inflate(
								R.layout.fragment_bookclassitem, null);
						TextView clsName = (TextView) childView
								.findViewById(R.id.className);
						clsName.setText(cont.className);
						ListView clsImg = (ListView) childView
								.findViewById(R.id.ClsMasterImg);
						ListView clsTxt = (ListView) childView
								.findViewById(R.id.ClsMasterTxt);
						RelativeLayout sMore = (RelativeLayout) childView
								.findViewById(R.id.sPanelMore);
						clsPanel.addView(childView);

						final String strName = cont.className;
						// The category's smlClass goes to BookList as the "sc" string, with "to"
						// set to 1.
						final String strbId = cont.smlClass + "";
						sMore.setOnClickListener(new OnClickListener() {
							// 书籍点击事件的监听响应函数
							public void onClick(View arg0) {
								Intent intent = new Intent();
								intent.putExtra("sc", strbId);
								intent.putExtra("ctitle", strName);
								intent.putExtra("to", 1);
								intent.setClass(context, BookList.class);
								// NEW_TASK is added here because the context may not be an
								// Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						});

						if (cont.imgCommend != null && cont.imgCommend.size() > 0)
							clsImg.setAdapter(new BookCmtImgAdapter(context,
									cont.imgCommend, sClass));
						if (cont.textCommend != null && cont.textCommend.size() > 0)
							clsTxt.setAdapter(new BookCmtTxtAdapter(context,
									cont.textCommend, sClass, 1));
					}
				}
			}
		}

		if (isHeaderRefresh) {
			mPullToRefreshView.onHeaderRefreshComplete();
			isHeaderRefresh = false;
		}
		topPanel.setVisibility(View.VISIBLE);
		dlog.dismiss();
		initDlog.dismiss();
	}

	public boolean isError() {
		return haveError;
	}

	/**
	 * Reads this page's saved batch. A stored 0 means none yet, so batch 1 is used. Otherwise the
	 * saved value is looked up in MApplication.CommendBatch and the next BId is taken, wrapping to
	 * the first. For BIds [5, 8, 12], a saved 8 gives 12, 12 gives 5, and an unlisted 7 gives 5.
	 */
	private String GetBatchNo() {

		int batchNo = 0;

		// 先获取
		if (sClass == 4) {
			batchNo = preferences.getBatchNo();
		} else if (sClass == 1) {
			batchNo = preferences.getBatchNo2();
		} else if (sClass == 2) {
			batchNo = preferences.getBatchNo3();
		} else if (sClass == 5) {
			batchNo = preferences.getBatchNo5();
		}

		if (batchNo == 0) {
			batchNo = 1;
		} else {

			// When CommendBatch is null, the saved batch is requested again unchanged.
			if (MApplication.CommendBatch != null) {
				int newBatch = MApplication.CommendBatch.get(0).BId;
				for (int i = 0; i < MApplication.CommendBatch.size(); i++)// 查找当前批次，取其下一批
				{

					if (batchNo == MApplication.CommendBatch.get(i).BId) {
						if (i < MApplication.CommendBatch.size() - 1)
							newBatch = MApplication.CommendBatch.get(i + 1).BId;
						else
							newBatch = MApplication.CommendBatch.get(0).BId;
						break;
					}
				}

				batchNo = newBatch;
			}

		}

		// The chosen batch is saved for this page, so the next call moves past it.
		if (sClass == 4) {
			preferences.setBatchNo(batchNo);
		} else if (sClass == 1) {
			preferences.setBatchNo2(batchNo);
		} else if (sClass == 2) {
			preferences.setBatchNo3(batchNo);
		} else if (sClass == 5) {
			preferences.setBatchNo5(batchNo);
		}
		return batchNo + "";
	}
}
