/*
 * Activity that titles the screen with the "ctitle" extra and puts a FragmentSearch into
 * fragment_container1. The fragment gets the "sc" string and the "to" int from the launching
 * intent. It reports resume and pause to MobclickAgent, and the back button finishes it.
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
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class BookList extends FragmentActivity{
	
	private FragmentTransaction fragmentTransaction ;
	private FragmentManager fragmentManager;
	
	private Button btnBack;
	private TextView title;
	private int toClass = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.booklist);
		
		
		btnBack = (Button) this.findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BookList.this.finish();
			}
		});
		title = (TextView) findViewById(R.id.TextViewcategoryName);
		
		fragmentManager = getSupportFragmentManager();
		
		Intent mintent = getIntent();
		String actId = mintent.getStringExtra("sc");
		String cTitle = mintent.getStringExtra("ctitle");
		// Defaults to 0 when the launching intent has no "to" extra.
		toClass = mintent.getIntExtra("to", 0);
		
		title.setText(cTitle);
		
		try {

			FragmentSearch fragment = new  FragmentSearch();

			fragmentTransaction =  fragmentManager.beginTransaction();
			
			Bundle bundle = new Bundle();
			// Both values are passed to the fragment unchanged; a missing "sc" is passed on as
			// null.
			bundle.putString("sc", actId);
			bundle.putInt("to", toClass);
			fragment.setArguments(bundle);
			
	        fragmentTransaction.replace(R.id.fragment_container1, fragment);
	        fragmentTransaction.commitAllowingStateLoss();    
		} catch (Exception e) {
		}
	}
	
	 public void onResume() {
		    super.onResume();
		    // MobclickAgent needs onResume and onPause called in pairs to time the screen's
		    // session.
		    MobclickAgent.onResume(this);
		  }
		 
		 public void onPause() {
		    super.onPause();
		    MobclickAgent.onPause(this);
		  }


}
