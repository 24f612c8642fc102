/*
 * Shows two hot lists at once: a list of hot books with images and a grid of hot search words.
 * Each list is fetched through BookUtils on its own background thread and bound by its own
 * main-thread Handler. Both Handlers dismiss the same loading dialog, so whichever result arrives
 * first closes it. Tapping a word calls onClickSearch on the host activity, which onAttach
 * captures through a cast.
 */
package com.ixnolio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolio.comp.BookUtils;
import com.ixnolio.comp.ShowDialog;
import com.ixnolio.entities.AppBookDetail;
import com.ixnolio.entities.KeyValue;

import java.util.List;

public class FragmentSearchHOt extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener {

	View gridView_layout;

	PullToRefreshView mPullToRefreshView;

	GridView viewTxt;
	ListView viewImg;

	onSelectKeyWord selectKeyValue;

	private Dialog dlog;

	private Handler handler = null;

	private Handler handlerTxt = null;

	List<AppBookDetail> imgContList;

	// 热搜词
	List<KeyValue> txtContList;

	/**
	 * The host activity must implement this callback; onAttach casts to it, so any other activity
	 * fails there with a ClassCastException.
	 */
	public interface onSelectKeyWord {
		public void onClickSearch(String title);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		selectKeyValue = (onSelectKeyWord) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// 设置内容布局
		gridView_layout = inflater.inflate(R.layout.fragment_searchhot,
				container, false);
		gridView_layout.setEnabled(false);

		viewTxt = (GridView) gridView_layout.findViewById(R.id.hotTxt);
		viewImg = (ListView) gridView_layout.findViewById(R.id.hotImg);
		
		// 设置刷新view
		mPullToRefreshView = (PullToRefreshView) gridView_layout
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		dlog = ShowDialog.createLoadingDialog(this.getActivity(), "");
		dlog.show();

		initHotInfo();
		return gridView_layout;
	}

	private void initHotInfo() {
		try {

			Runnable runnable = new Runnable() {
				@Override
				public void run() {

					try {
						imgContList = new BookUtils().GetHotImg();

						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			};

			// Assigned before the thread below is started, since run() reads the field when it
			// posts; handlerTxt follows the same order.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						// Mode 0 is passed to BookAdapter for this list, where FragmentSearch
						// passes its to argument.
						viewImg.setAdapter(new BookAdapter(viewImg.getContext(),
								imgContList, 0));
						dlog.dismiss();
					}
				}
			};
			new Thread(runnable).start();

			Runnable runnableTxt = new Runnable() {
				@Override
				public void run() {

					try {
						txtContList = new BookUtils().GetHotText();

						handlerTxt.sendMessage(handlerTxt.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			handlerTxt = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						// Only a non-empty word list gets an adapter; an empty or null one leaves
						// the grid unchanged but still dismisses the dialog.
						if (txtContList != null && txtContList.size() > 0) {
							viewTxt.setAdapter(new txtAdapter(viewTxt.getContext(),
									txtContList));
						}

						dlog.dismiss();
					}
				}
			};
			new Thread(runnableTxt).start();

		} catch (Exception e) {
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

	}
	
	
	
	/**
	 * Adapts the KeyValue search words to text cells, colouring each cell by position and routing
	 * taps to the host callback.
	 */
	public class txtAdapter extends BaseAdapter {

		Context context;
		List<KeyValue> txtContList;

		private LayoutInflater mInflater;

		public txtAdapter(Context context, List<KeyValue> contList) {
			this.context = context;
			this.txtContList = contList;
			this.mInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		class ViewHolder {
			TextView bTxt;
		}

		@Override
		public int getCount() {
			return txtContList.size();
		}

		@Override
		public Object getItem(int position) {
			return txtContList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A recycled view is reused only if it carries a ViewHolder tag; otherwise a fresh
			// cell is inflated and tagged.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.fragment_searchhot_itemtxt, null);
				holder.bTxt = (TextView) convertView.findViewById(R.id.bTxt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Captured as final so the click listener below sends this row's word.
			final String keyValue = txtContList.get(position).Value;
			
			holder.bTxt.setText(keyValue);
			// Colours cycle every four cells: position 6 gives 6 % 4 = 2 and green, and position 7
			// gives 3, which falls to black6.
			switch(position%4){
			case 0:
				holder.bTxt.setTextColor(context.getResources().getColor(R.color.blue));
				break;
			case 1:
				holder.bTxt.setTextColor(context.getResources().getColor(R.color.red));
				break;
			case 2:
				holder.bTxt.setTextColor(context.getResources().getColor(R.color.green));
				break;
			default:
				holder.bTxt.setTextColor(context.getResources().getColor(R.color.black6));
				break;
			}

			// 条目单击设置
			RelativeLayout itemtable = (RelativeLayout) convertView
					.findViewById(R.id.itemPanel);
			// The listener is set on every bind and replaces the one left on a recycled cell, so a
			// tap always searches for the word shown now.
			itemtable.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectKeyValue.onClickSearch(keyValue);
				}
			});
			return convertView;
		}
	}

}
