/*
 * Activity that lists one book's chapters, with a radio group that selects the rankClass value
 * given to the list fragment. It reads bid, bname and cover from the launching intent and titles
 * the screen with bname plus a fixed suffix. initChapter puts a BookDetailChapterFragment into
 * fragment_container1. Each radio change sets rankClass and calls initChapter again, which
 * replaces the fragment and reloads the list.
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
import android.widget.RadioGroup;
import android.widget.TextView;

public class BookDetailChapterMore extends FragmentActivity {
	int bId;
	String bName;
	String cover;
	
	BookDetailChapterFragment fragment;
    private FragmentTransaction fragmentTransaction ;
    private FragmentManager fragmentManager;
	RadioGroup group;
	int rankClass = 0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.bookdetail_chaptermore);
		
		
    	group=(RadioGroup)findViewById(R.id.group1);
        // The first fragment comes from the initChapter call at the end of onCreate, not from this
        // listener.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override  
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                
                // radio_1 selects 0 and any other button selects 1. The fragment maps 0 to true in
                // loadDir.
                if (arg1==R.id.radio_1) {
                	rankClass = 0;
                	initChapter();
                } else {
                	rankClass = 1;
                	initChapter();
                }
            }
        });
		
		Intent intent = getIntent();
		bId = intent.getIntExtra("bid", 0);
		bName = intent.getStringExtra("bname");
		cover = intent.getStringExtra("cover");
		
		TextView tTitle = (TextView) findViewById(R.id.TextViewcategoryName);
		tTitle.setText(bName+" 目录");
		
		final Button btnBack = (Button) this.findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BookDetailChapterMore.this.finish();
			}
		});
		
        initChapter();
	}
	
	
	/**
	 * Each call creates a new fragment holding the current bId, cover, bName and rankClass.
	 * replace removes the previous fragment, so the list reloads from page 1.
	 */
	private void initChapter() {
		
		fragmentManager = getSupportFragmentManager();
		
		try {
	        fragment = new BookDetailChapterFragment();
	        fragmentTransaction =  fragmentManager.beginTransaction();
	        
	        Bundle bundle = new Bundle();
	        bundle.putInt("bid", bId);
	        bundle.putString("cover", cover);
	        bundle.putString("bname", bName);
	        bundle.putInt("rclass", rankClass);
	        fragment.setArguments(bundle);        
	        
	        fragmentTransaction.replace(R.id.fragment_container1, fragment);
	        // Commits even after the activity's state is saved; the change can then be lost on
	        // restore. Exceptions are ignored, which leaves the container unchanged.
	        fragmentTransaction.commitAllowingStateLoss();    
		} catch (Exception e) {
		}		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
