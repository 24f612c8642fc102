/*
 * Activity that places one BookDetailCommentFragment for the intent's bid into
 * fragment_container1. It titles the screen with bname plus a fixed suffix, and the back button
 * finishes it.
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

public class BookDetailCommentMore extends FragmentActivity {
	int bId;
	String bName;
	
	BookDetailCommentFragment fragment;
    private FragmentTransaction fragmentTransaction ;
    private FragmentManager fragmentManager;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.bookdetail_commentmore);
		
		Intent intent = getIntent();
		bId = intent.getIntExtra("bid", 0);
		bName = intent.getStringExtra("bname");
		
		TextView tTitle = (TextView) findViewById(R.id.TextViewcategoryName);
		tTitle.setText(bName+" 评论");
		
		final Button btnBack = (Button) this.findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BookDetailCommentMore.this.finish();
			}
		});
		
		fragmentManager = getSupportFragmentManager();
		
		try {
	        fragment = new BookDetailCommentFragment();
	        fragmentTransaction =  fragmentManager.beginTransaction();
	        
	        Bundle bundle = new Bundle();
	        bundle.putInt("bid", bId);
	        // bid is the only argument the comment fragment reads.
	        fragment.setArguments(bundle);        
	        
	        fragmentTransaction.replace(R.id.fragment_container1, fragment);
	        // Exceptions from the transaction are ignored, which leaves the container empty.
	        fragmentTransaction.commitAllowingStateLoss();    
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
