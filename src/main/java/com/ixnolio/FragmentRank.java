/*
 * Shows a ranking summary. A background thread fetches an AppBookRankInfo through BookUtils, and a
 * main-thread Handler writes its nine fields into labels and reveals the top panel. A loading
 * dialog covers the first load and the pull-to-refresh header covers later ones; isHeaderRefresh
 * tells the Handler which of the two to close. Six panels open BookList for a rank class, and
 * isError reports whether the last delivered result lacked rank info.
 */
package com.ixnolio;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolio.comp.BookUtils;
import com.ixnolio.comp.ShowDialog;
import com.ixnolio.entities.AppBookRankInfo;

public class FragmentRank extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

	View gridView_layout;
	PullToRefreshView mPullToRefreshView;

	private LinearLayout topPanel;

	private RelativeLayout rHotMan;
	private TextView tvHotMan;
	private RelativeLayout rHotGirl;
	private TextView tvHotGirl;
	
	private RelativeLayout rHotPublish;
	private TextView tvHotPublish;
	
	private RelativeLayout rPopMan;
	private TextView tvPopMan;
	
	private RelativeLayout rPopGirl;
	private TextView tvPopGirl;

	private RelativeLayout rPopPublish;
	private TextView tvPopPublish;
	
	private RelativeLayout rNewMan;
	private TextView tvNewMan;
	
	private RelativeLayout rNewGirl;
	private TextView tvNewGirl;
	
	private RelativeLayout rNewPublish;
	private TextView tvNewPublish;


	private Handler handler = null;

	private Dialog dlog;

	private AppBookRankInfo cont;

	/**
	 * Set only by onHeaderRefresh and reset by the Handler after it completes the header, so it
	 * must be true before initRankInfo runs for a pull refresh.
	 */
	private boolean isHeaderRefresh = false;
	private boolean haveError = false;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// 设置内容布局
		gridView_layout = inflater.inflate(R.layout.fragment_ranking, container, false);
		gridView_layout.setEnabled(false);
		// 设置刷新view
		mPullToRefreshView = (PullToRefreshView) gridView_layout
				.findViewById(R.id.main_pull_refresh_view);
		
		dlog = ShowDialog.createLoadingDialog(this.getActivity(), "");
		dlog.show();
		
		topPanel = (LinearLayout) gridView_layout.findViewById(R.id.scrollPanel);
		// Hidden until a result arrives; the Handler shows it on success and on failure alike.
		topPanel.setVisibility(View.GONE);

		tvHotMan = (TextView) gridView_layout.findViewById(R.id.lHotMan);
		tvHotGirl = (TextView) gridView_layout.findViewById(R.id.lHotGirl);
		tvHotPublish = (TextView) gridView_layout.findViewById(R.id.lHotPublish);
		
		tvPopMan = (TextView) gridView_layout.findViewById(R.id.lPopMan);
		tvPopGirl = (TextView) gridView_layout.findViewById(R.id.lPopGirl);
		tvPopPublish =  (TextView) gridView_layout.findViewById(R.id.lPopPublish);

		tvNewMan = (TextView) gridView_layout.findViewById(R.id.lNewMan);
		tvNewGirl = (TextView) gridView_layout.findViewById(R.id.lNewGirl);
		tvNewPublish =  (TextView) gridView_layout.findViewById(R.id.lNewPublish);
		
		// The labels must be looked up before this call because the Handler writes to them. No
		// result can be handled before onCreateView returns, since the Handler runs on the main
		// thread.
		initRankInfo();

		rHotMan = (RelativeLayout) gridView_layout.findViewById(R.id.pHotMan);
		rHotGirl = (RelativeLayout) gridView_layout.findViewById(R.id.pHotGirl);
		rPopMan = (RelativeLayout) gridView_layout.findViewById(R.id.pPopMan);
		rPopGirl = (RelativeLayout) gridView_layout.findViewById(R.id.pPopGirl);
		rNewMan = (RelativeLayout) gridView_layout.findViewById(R.id.pNewMan);
		rNewGirl = (RelativeLayout) gridView_layout.findViewById(R.id.pNewGirl);	
		
		// Class numbers pair up by title: 1 and 4 for 热销榜, 2 and 5 for 人气榜, 3 and 6 for 搜索榜.
		rHotMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetMore(1,"热销榜");
			}
		});
		
		rHotGirl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetMore(4,"热销榜");
			}
		});
		
		rPopMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetMore(2,"人气榜");
			}
		});
		
		rPopGirl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetMore(5,"人气榜");
			}
		});
		
		rNewMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetMore(3,"搜索榜");
			}
		});
		
		rNewGirl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetMore(6,"搜索榜");
			}
		});
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		return gridView_layout;
	}
	
	/**
	 * Starts BookList with the extras sc (the class number as a string, so 4 becomes "4"), ctitle
	 * and to set to 2. FragmentSearch reads the same keys from its arguments, and there a to value
	 * of 2 selects GetBookListRank.
	 */
	private void GetMore(int iClass,String title){
		
		Intent intent = new Intent();
		intent.putExtra("sc", iClass+"");
		intent.putExtra("ctitle", title);
		intent.putExtra("to", 2);
		intent.setClass(getActivity(), BookList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		
	}

	private void initRankInfo() {
		try {

			// Runs off the main thread and reads the handler field only when it posts, so the
			// field must be assigned before the thread starts, as it is below.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						cont = new BookUtils().GetBookRankInfo();
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						// The message is still sent on failure, with no rank info, so the loading
						// dialog or refresh header is cleared.
						haveError = true;
						e.printStackTrace();
						cont = null;
						handler.sendMessage(handler.obtainMessage(0));
					}
				}
			};

			// A no-argument Handler binds to the thread that creates it, here the main thread
			// through onCreateView or onHeaderRefresh, so handleMessage may touch views; each call
			// replaces the previous Handler.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Cleared first and set again only when cont is null, so after each message
					// isError reports exactly whether this result had no rank info.
					haveError = false;
					if (msg.what == 0) {
						// A pull refresh completes the header and resets the flag; the initial
						// load instead closes the dialog opened in onCreateView.
						if (isHeaderRefresh) {
							mPullToRefreshView.onHeaderRefreshComplete();
							isHeaderRefresh = false;
						} else {
							dlog.dismiss();
						}
						// 显示顶部
						topPanel.setVisibility(View.VISIBLE);
						if (cont != null) {
							tvHotMan.setText(cont.HotMan);
							tvHotGirl.setText(cont.HotGirl);
							tvHotPublish.setText(cont.HotPublish);

							tvPopMan.setText(cont.PopMan);
							tvPopGirl.setText(cont.PopGirl);
							tvPopPublish.setText(cont.PopPublish);
							
							tvNewMan.setText(cont.NewMan);
							tvNewGirl.setText(cont.NewGirl);
							tvNewPublish.setText(cont.NewPublish);
						} else {
							haveError = true;
						}
					}
				}
			};
			new Thread(runnable).start();

		} catch (Exception e) {
			haveError = true;
		}
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		isHeaderRefresh = true;
		initRankInfo();
	}

	public boolean isError() {
		return haveError;
	}

}
