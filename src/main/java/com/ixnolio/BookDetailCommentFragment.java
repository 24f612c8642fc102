/*
 * Shows a book's comments in a pull-to-refresh list, loaded page by page through
 * BookHelper.loadComment on worker threads. onCreateView shows a loading dialog and calls
 * initSearch. initSearch's handler builds the adapter from page 1. Footer pulls call
 * loadMoreAdapter, whose handler appends the next page. Both steps set the view's isLastData from
 * the page size, and onFooterRefresh checks it before it requests another page.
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
import com.bytetech1.sdk.data.Comment;
import com.bytetech1.sdk.data.CommentItem;
import com.ixnolio.comp.Common;
import com.ixnolio.comp.ShowDialog;

import java.util.Iterator;
import java.util.List;

public class BookDetailCommentFragment extends Fragment implements
	PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	
	int bId = 0;
	RelativeLayout rl;
	View gridView_layout;
	ListView myGridView;
    PullToRefreshView mPullToRefreshView; 
	
	private Dialog dlog;
	private BookDetailCommentAdapter adapter;
	/**
	 * Not sent to loadComment. It is used only to derive the next page number and to detect a
	 * short last page.
	 */
	int pageSize = 10;
	int currentPage = 1;
	private Handler handler = null;
	public boolean haveError = false;
	List<CommentItem> contList;
	RelativeLayout nocontent_layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		bId = this.getArguments().getInt("bid", 0);
		
		gridView_layout = inflater.inflate(R.layout.book_listview,container, false);
		gridView_layout.setEnabled(false);
		
		mPullToRefreshView = (PullToRefreshView)gridView_layout.findViewById(R.id.main_pull_refresh_view);
		myGridView = (ListView)gridView_layout.findViewById(R.id.GV_DataBind);
		
		nocontent_layout = (RelativeLayout)gridView_layout.findViewById(R.id.no_content_layout);
		rl = (RelativeLayout)gridView_layout.findViewById(R.id.error);

		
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
						// Only page 1 is fetched here. If a null result throws, it is logged and
						// the message is still posted, so initializeAdapter ends the loading.
						Comment cmt = BookHelper.loadComment(String.valueOf(bId),1);
						contList = cmt.getList();						
						
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();	
						handler.sendMessage(handler.obtainMessage(0));
					}

				}
			};
	
			// Assigned before the thread starts so the worker can post to it. It replaces any
			// handler that loadMoreAdapter installed.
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
						int count = adapter.getCount();
						// The next page number is derived from the number of comments the adapter
						// already holds.
						int currePageNum1 = Common.GetPageCount(count,pageSize);
						
						Comment cmt = BookHelper.loadComment(String.valueOf(bId),currePageNum1+1);
						// If cmt is null this throws. The catch then posts a message with no list,
						// and loadMoreData ends the footer through its own catch.
						List<CommentItem> contList1 = cmt.getList();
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
						loadMoreData((List<CommentItem>)msg.obj);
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
			
			// When the list is empty, isLastData keeps its previous value and any adapter set
			// earlier stays attached.
			if(!contList.isEmpty()){
				// Example: a first page of 7 comments gives 7 < 10, so isLastData is true and
				// later footer pulls only end the animation.
				mPullToRefreshView.isLastData = contList.size()<pageSize;
				adapter = new BookDetailCommentAdapter(getActivity(),contList);
				myGridView.setAdapter(adapter);
				nocontent_layout.setVisibility(View.GONE);
			}else{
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
	
	private void loadMoreData(List<CommentItem>objs) {
		try {
			// Set before the items are appended. A page of 10 keeps paging open, and a page of 4
			// closes it.
			mPullToRefreshView.isLastData = objs.size()<pageSize;
			Iterator<CommentItem> it = objs.iterator();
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
		// Another page is requested only while the last fetched page was full.
		if(!mPullToRefreshView.isLastData){
			loadMoreAdapter();
		}else
			mPullToRefreshView.onFooterRefreshComplete();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads page 1 and replaces the adapter, which also resets isLastData from that page.
		currentPage = 1;
		initSearch();			
	}
}
