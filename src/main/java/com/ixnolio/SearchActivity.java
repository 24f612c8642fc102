/*
 * Lets the user search by keyword: a list of popular keywords is shown first in the
 * fragment_container1 area, and each search swaps that area for a FragmentSearch. A search starts
 * from the search button, or from the hot-keyword fragment through the onSelectKeyWord callback.
 * The callback first writes the chosen word into the text box, so both paths go through SearchBook
 * and read the query from the same place. The back button just finishes the activity.
 */
package com.ixnolio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class SearchActivity  extends FragmentActivity implements FragmentSearchHOt.onSelectKeyWord {
	private Button buttonBack;
    private ImageButton buttonSearch;
    private EditText editKey;
    private String sKey="";
    private FragmentSearchHOt fragmentSearchHot;
    private FragmentSearch fragmentSearch;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    @Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);
	}
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content;
		// otherwise it throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_search);
		buttonBack = (Button) findViewById(R.id.backBtn);
		buttonSearch = (ImageButton) findViewById(R.id.buttonsearch);
		editKey =(EditText)findViewById(R.id.searchKey);
		
		
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            SearchActivity.this.finish();
			}
		});
		buttonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchBook();
			}
		});
		// The manager has to be set before initHotInfo, which begins its transaction from it.
		fragmentManager = getSupportFragmentManager();
		initHotInfo();
	}
	 private void initHotInfo()
	    {
	    	try
	    	{
	    		fragmentSearchHot = new FragmentSearchHOt();
	    		//启用碎片管理
	    		fragmentTransaction = fragmentManager.beginTransaction();
	    		// The hot-keyword fragment gets an empty argument bundle; only FragmentSearch
	    		// receives a key.
	    		Bundle b=new Bundle(); 
	    		fragmentSearchHot.setArguments(b);
	    		//加载碎片列表
	    		fragmentTransaction.replace(R.id.fragment_container1, fragmentSearchHot);
	    	    //显示内容	    	
	    		fragmentTransaction.commitAllowingStateLoss(); 
	    		
			}
			catch (Exception e) {
			}

	    }
	/**
	 * The query is read at the moment of the search, so an empty box still replaces the list,
	 * passing "" as the key.
	 */
	private void SearchBook(){
		sKey=editKey.getText().toString();	
		try
		{
			fragmentSearch = new FragmentSearch();
			//启用碎片管理
			fragmentTransaction = fragmentManager.beginTransaction();
			//加载碎片列表
			Bundle b=new Bundle(); 
			// The query text travels to the new fragment under the key "skey".
			b.putString("skey", sKey);
			fragmentSearch.setArguments(b);
			fragmentTransaction.replace(R.id.fragment_container1, fragmentSearch);


			//显示内容	    	
			fragmentTransaction.commitAllowingStateLoss(); 

		}
		catch (Exception e) {
		}
	}
	/**
	 * Called from the hot-keyword fragment. The text is set before SearchBook runs because
	 * SearchBook reads its query back out of editKey.
	 */
	@Override
	public void onClickSearch(String keyV) {
		editKey.setText(keyV);
		SearchBook();
	}

}
