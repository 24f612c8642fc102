/*
 * Shows a book's chapter directory in a pull-to-refresh list, loaded through BookHelper.loadDir on
 * a background thread. onCreateView reads bid, cover, bname and rclass from the arguments, shows a
 * loading dialog and calls initSearch. The worker stores page 1 in contList and posts message 0 to
 * the handler field, which builds the adapter on the main thread. A footer pull runs
 * loadMoreAdapter, which replaces that handler with one that appends the next page. A header pull
 * reruns initSearch, which puts back a handler that rebuilds the list.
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

import com.bytetech1.sdk.BookHelper;
import com.bytetech1.sdk.data.Directory;
import com.bytetech1.sdk.data.DirectoryItem;
import com.ixnolio.comp.Common;
import com.ixnolio.comp.ShowDialog;

import java.util.Iterator;
import java.util.List;

public class BookDetailChapterFragment extends Fragment implements
	PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	
	int bId = 0;
	String cover = "";
	String bName = "";
	RelativeLayout rl;
	View gridView_layout;
	ListView myGridView;
    PullToRefreshView mPullToRefreshView; 
	
	private Dialog dlog;
	private BookDetailChapterAdapter adapter;
	/**
	 * Items requested per loadDir call, for both the first page and each later page.
	 */
	int pageSize = 50;
	int currentPage = 1;
	private Handler handler = null;
	public boolean haveError = false;
	/**
	 * Written by the initSearch worker thread and read by initializeAdapter on the main thread. It
	 * keeps its earlier value, null on the first load, when loadDir returns null.
	 */
	List<DirectoryItem> contList;
	
	private int rankClass = 0;
	
	RelativeLayout nocontent_layout;
	private View footerView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		bId = this.getArguments().getInt("bid", 0);
		cover = this.getArguments().getString("cover");
		bName = this.getArguments().getString("bname");

		rankClass = this.getArguments().getInt("rclass",0);
		
		gridView_layout = inflater.inflate(R.layout.book_listview,container, false);
		gridView_layout.setEnabled(false);
		
        footerView = inflater.inflate(R.layout.booklist_bottom, null);
        
		mPullToRefreshView = (PullToRefreshView)gridView_layout.findViewById(R.id.main_pull_refresh_view);
		myGridView = (ListView)gridView_layout.findViewById(R.id.GV_DataBind);
		// The footer is added before any adapter is set, which older ListView versions require.
		myGridView.addFooterView(footerView);
		
		nocontent_layout = (RelativeLayout)gridView_layout.findViewById(R.id.no_content_layout);
		rl = (RelativeLayout)gridView_layout.findViewById(R.id.error);

		
		// The dialog is dismissed only in initializeAdapter, on both its success path and its
		// error path.
		dlog = ShowDialog.createLoadingDialog(getActivity(), "");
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
						// Always page 1. rankClass 0 sends true as the last argument and any other
						// value sends false.
						Directory dir = BookHelper.loadDir(String.valueOf(bId),1,pageSize,rankClass==0?true:false);
						
						if(dir != null){
							contList = dir.getList();		
						}
						
						// Posted even when dir is null so the dialog still closes. If contList is
						// still null, isEmpty throws and initializeAdapter shows the error view.
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();	
						handler.sendMessage(handler.obtainMessage(0));
					}

				}
			};
	
			// The handler is assigned before the thread starts, so the worker always finds it when
			// it posts. It also replaces any handler that loadMoreAdapter installed.
			handler = new Handler() {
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
						// Runs on the worker thread. If no adapter exists because the first load
						// was empty, this throws and the catch posts a message with no list.
						int count = adapter.getCount();
						int currePageNum1 = Common.GetPageCount(count,pageSize);
						
						Directory dir = BookHelper.loadDir(String.valueOf(bId),currePageNum1+1,pageSize,rankClass==0?true:false);
						List<DirectoryItem> contList1 = null;
						if(dir != null){
							contList1 = dir.getList();
						}
						
						// obj is null when dir is null. loadMoreData then throws on iterator(),
						// and its catch ends the footer refresh.
						handler.sendMessage(handler.obtainMessage(0,contList1));
					} catch (Exception e) {
						e.printStackTrace();	
						handler.sendMessage(handler.obtainMessage(0));
					}

				}
			};

			handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						loadMoreData((List<DirectoryItem>)msg.obj);
						// This runs after loadMoreData whatever the outcome, so the footer
						// animation always ends.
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
			
			// The adapter is built only for a non-empty list. When the list is empty, any adapter
			// set earlier stays attached behind the no-content view.
			if(!contList.isEmpty()){
				adapter = new BookDetailChapterAdapter(getActivity(),contList,bId,cover,bName);
				myGridView.setAdapter(adapter);
				nocontent_layout.setVisibility(View.GONE);
			}else{
				nocontent_layout.setVisibility(View.VISIBLE);
			}
			rl.setVisibility(View.GONE);
			myGridView.setVisibility(View.VISIBLE);
			
			// Ends the header animation for both the first load and a pull-down reload.
			mPullToRefreshView.onHeaderRefreshComplete();
		} catch (Exception e) {
			haveError = true;

			rl.setVisibility(View.VISIBLE);
			myGridView.setVisibility(View.GONE);
			
			dlog.dismiss();
		    mPullToRefreshView.onHeaderRefreshComplete();
		}
	}
	
	private void loadMoreData(List<DirectoryItem>objs) {
		try {
			Iterator<DirectoryItem> it = objs.iterator();
			while (it.hasNext()) {
				adapter.addItem(it.next());
			}
			adapter.notifyDataSetChanged();			
		} catch (Exception e) {
			mPullToRefreshView.onFooterRefreshComplete();
		} 
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// This fragment never sets isLastData, so the value the view holds decides whether another
		// page is requested.
		if(!mPullToRefreshView.isLastData){
			loadMoreAdapter();
		}else
			mPullToRefreshView.onFooterRefreshComplete();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// initSearch fetches page 1 again and installs a new adapter, which discards any pages
		// appended earlier.
		currentPage = 1;
		initSearch();			
	}
}
