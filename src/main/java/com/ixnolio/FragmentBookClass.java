/*
 * Loads book classes on a worker thread and fills three grids by each class's SexClass value: 2
 * goes to gvGirl, 1 to gvMan and 0 to gvPublish. The first load runs from onCreateView behind a
 * loading dialog, and a pull on the header runs the same load again. isHeaderRefresh tells
 * initClassInfo whether to close the dialog or end the refresh animation. Results pass from the
 * worker to the main thread through contList and a message to handler.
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
import android.widget.LinearLayout;

import com.ixnolio.comp.BookUtils;
import com.ixnolio.comp.GridViewNoScroll;
import com.ixnolio.comp.ShowDialog;
import com.ixnolio.entities.AppBookClass;

import java.util.ArrayList;
import java.util.List;

public class FragmentBookClass extends Fragment implements PullToRefreshView.OnHeaderRefreshListener
{
	View gridView_layout;
    private List<AppBookClass> contList;
    PullToRefreshView mPullToRefreshView;
    
    private Handler handler = null;
    /**
     * Set before a pull-triggered load and cleared when that load's result is handled, so only
     * that load ends the header refresh.
     */
    private boolean isHeaderRefresh = false;
    private LinearLayout topPanel;
    private GridViewNoScroll gvGirl;
	private GridViewNoScroll gvMan;
	private GridViewNoScroll gvPublish;

	 private Dialog dlog;
	 
	 /**
	  * Cleared at the start of each result and set when no list arrived; read through isError.
	  */
	 private boolean haveError = false; 
	/**
	 * 创建view 加载布局
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		gridView_layout = inflater.inflate(R.layout.fragment_class, container, false);
		gridView_layout.setEnabled(false);
		
		mPullToRefreshView = (PullToRefreshView)gridView_layout.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		dlog=ShowDialog.createLoadingDialog(getActivity(), "");
		dlog.show();
		
		topPanel = (LinearLayout) gridView_layout.findViewById(R.id.scrollPanel);
		// Hidden until the first result arrives, then shown even when the load failed.
		topPanel.setVisibility(View.GONE);
		
        gvGirl = (GridViewNoScroll) gridView_layout.findViewById(R.id.gvClassGirl);
        gvMan = (GridViewNoScroll) gridView_layout.findViewById(R.id.gvClassMan);
        gvPublish = (GridViewNoScroll) gridView_layout.findViewById(R.id.gvClassPublish);
		
		initClass();
		return gridView_layout;
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isHeaderRefresh = true;
		initClass();
	}
	private void initClass() {
	    try
	    {
	        Runnable runnable = new Runnable()
	            {
	                @Override
	                public void run() {
	                    // If fetching throws, the message is still posted with no list, so the
	                    // dialog or refresh header is cleared and isError reports it.
	                    try
	                    {
	                    	contList = new BookUtils().GetBookClass();
	                        handler.sendMessage(handler.obtainMessage(0));
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                        contList = null;
	                        handler.sendMessage(handler.obtainMessage(0));
	                    }
	                }
	            };
	        // Assigned before the thread starts, so the worker always finds a handler; each load
	        // replaces it with a new one.
	        handler = new Handler()
	            {
	                @Override
	                public void handleMessage(Message msg) {
	                    if (msg.what == 0) {
	                    	initClassInfo();
	                    }
	                }
	            };
	        new Thread(runnable).start();
	    } catch (Exception e){
	    }
	}
	
	private void initClassInfo()
	{
	    haveError = false;
	    // A pull-triggered load ends the header animation; any other load closes the dialog opened
	    // in onCreateView.
	    if(isHeaderRefresh)
	    {
	    	mPullToRefreshView.onHeaderRefreshComplete();
	    	isHeaderRefresh = false;
	    }
	    else
	    {
	    	dlog.dismiss();
	    }
		
		topPanel.setVisibility(View.VISIBLE);
		// haveError is set only when the fetch returned null or threw. isError reports it.
		if(contList != null)
		{
			// Classes with SexClass 2, 0, 2 give two girl entries, an empty man list and one
			// publish entry; an empty list still gets an adapter.
			List<AppBookClass> contGirl = GetSmlClass(2);
	        List<AppBookClass> contMan = GetSmlClass(1);
	        List<AppBookClass> contPublish = GetSmlClass(0);
	        if(contGirl != null)
	        {
	        	gvGirl.setAdapter(new BookClassAdapter(gridView_layout.getContext(),contGirl));
	        }
	        if(contMan != null)
	        {
	        	gvMan.setAdapter(new BookClassAdapter(gridView_layout.getContext(),contMan));
	        }
	        if(contPublish != null)
	        {
	        	gvPublish.setAdapter(new BookClassAdapter(gridView_layout.getContext(),contPublish));
	        }
		}
		else
		{
		    haveError = true;
		}
	}
	
	/**
	 * Returns a new list of the classes with the given SexClass, empty when none match; null comes
	 * only from an exception while scanning.
	 */
	private List<AppBookClass> GetSmlClass(int sexClass)
	{
	    try
	    {
	        List<AppBookClass> list = new ArrayList<>();
	        for (int i = 0; i < contList.size(); i++) {
	            if (contList.get(i).SexClass == sexClass) {
	                list.add(contList.get(i));
	            }
	        }
	        return list;
	    }catch (Exception ignored){
	    }
	    return null;
	}
	
	/**
	 * Reports the outcome of the last finished load, and stays false while the first load is
	 * running.
	 */
	public boolean isError(){
		return haveError;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// closed while its window still stands; a load that ends later finds it closed
		dlog.dismiss();
	}
}
