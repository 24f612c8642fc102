/*
 * Shows a paged list of books. initSearch loads page 1 on a background thread, from the rank
 * listing when the to argument is 2 and from a keyword search otherwise, and initializeAdapter
 * binds the result on the main thread. Pulling the footer runs loadMoreAdapter, which fetches the
 * page after those already loaded and appends it; pulling the header reloads page 1. Both paths
 * share the handler field, and each call installs its own Handler before starting its thread.
 * isLastData on the refresh view stops footer loads once a page comes back short.
 */
package com.ixnolio;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixnolio.comp.BookUtils;
import com.ixnolio.comp.Common;
import com.ixnolio.comp.ShowDialog;
import com.ixnolio.entities.AppBookDetail;

import java.util.List;

public class FragmentSearch extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private int toClass;

	View gridView_layout;

	PullToRefreshView mPullToRefreshView;

	ListView myGridView;

	private View footerView;

	RelativeLayout nocontent_layout;

	private BookAdapter adapter;
	List<AppBookDetail> contList;

	RelativeLayout rl;// 错误版面
	private Dialog dlog;

	String sKey = "";
	String sClass = "0";
	int pageSize = 20;
	int currentPage = 1;
	private Handler handler = null;

	public boolean haveError = false;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		// getArguments must be non-null, so the fragment has to be created with a Bundle holding
		// skey, sc and to; a missing skey becomes an empty string.
		sKey = getArguments().getString("skey");
		sClass = getArguments().getString("sc");
		toClass = getArguments().getInt("to");
		if(sKey==null)
			sKey = "";

		// 设置内容布局
		gridView_layout = inflater.inflate(R.layout.book_listview, container, false);
		gridView_layout.setEnabled(false);

		// 设置底部布局
		footerView = inflater.inflate(R.layout.booklist_bottom, null);

		// 设置刷新view
		mPullToRefreshView = (PullToRefreshView) gridView_layout
				.findViewById(R.id.main_pull_refresh_view);
		// 设置gridview
		myGridView = (ListView) gridView_layout
				.findViewById(R.id.GV_DataBind);
		myGridView.addFooterView(footerView);

		// 空版面
		nocontent_layout = (RelativeLayout) gridView_layout
				.findViewById(R.id.no_content_layout);
		rl = (RelativeLayout) gridView_layout.findViewById(R.id.error);

		dlog = ShowDialog.createLoadingDialog(this.getActivity(), "");
		dlog.show();
		initSearch();

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		return gridView_layout;
	}

	private void initSearch() {
		try {

			Runnable runnable = new Runnable() {
				@Override
				public void run() {

					try {
						if(toClass==2){
							contList = new BookUtils()
									.GetBookListRank(1, sClass);
						}
						else{
							contList = new BookUtils()
									.GetBookList(1, sKey, sClass);
						}
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						// The message is still sent on failure, so the loading dialog closes.
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(0));
					}
				}
			};

			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						initializeAdapter();
					}
				}
			};
			new Thread(runnable).start();

		} catch (Exception e) {
		}
	}

	private void loadMoreAdapter() {
		try {
			
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						// The next page number is one more than GetPageCount returns for the rows
						// already in the adapter with a page size of 20.
						int count = adapter.getCount();
						int currePageNum = Common.GetPageCount(count, pageSize) + 1;

						List<AppBookDetail> productL;
						if(toClass==2){
							productL = new BookUtils()
									.GetBookListRank(currePageNum, sClass);
						}
						else{
							productL = new BookUtils()
									.GetBookList(currePageNum, sKey, sClass);
						}
						// The page travels in msg.obj. On failure the message carries no list, so
						// loadMoreData throws on the null list inside its own try, and the footer
						// is completed there.
						handler.sendMessage(handler.obtainMessage(0, productL));
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(0));
					}
				}
			};
			
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						loadMoreData((List<AppBookDetail>) msg.obj);
						mPullToRefreshView.onFooterRefreshComplete();
					}
				}
			};
			new Thread(runnable).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void initializeAdapter() {
		try {
			haveError = false;
			dlog.dismiss();
			
			// If no list was ever fetched, contList is null and isEmpty throws, which lands in the
			// catch below and shows the error panel.
			if (!contList.isEmpty()) {
				// A short page marks the end: 12 rows against a page size of 20 sets isLastData,
				// so later footer pulls just complete, while exactly 20 rows leaves it false and
				// allows one more fetch.
				mPullToRefreshView.isLastData = contList.size() < pageSize;
				adapter = new BookAdapter(getActivity(), contList, toClass);
				myGridView.setAdapter(adapter);
				nocontent_layout.setVisibility(View.GONE);
			} else {
				nocontent_layout.setVisibility(View.VISIBLE);
			}
			rl.setVisibility(View.GONE);
			myGridView.setVisibility(View.VISIBLE);

			mPullToRefreshView.onHeaderRefreshComplete();
		} catch (Exception e) {
			haveError = true;
			rl.setVisibility(View.VISIBLE);
			myGridView.setVisibility(View.GONE);
			dlog.dismiss();
			mPullToRefreshView.onHeaderRefreshComplete();
		}
	}

	private void loadMoreData(List<AppBookDetail> objs) {
		try {
			mPullToRefreshView.isLastData = objs.size() < pageSize;
			for (AppBookDetail akv : objs) {
				adapter.addItem(akv);
			}

			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			mPullToRefreshView.onFooterRefreshComplete();

		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		if (!mPullToRefreshView.isLastData) {
			loadMoreAdapter();
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// currentPage is reset, but the reload always asks for page 1 regardless.
		currentPage = 1;
		initSearch();
	}

}
