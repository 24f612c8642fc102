/*
 * Sizes the guide slideshow to the screen. Its height follows a 477 to 656 width-to-height ratio
 * and is capped 50 pixels short of the screen height.
 */
package com.ixnolio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixnolio.comp.SlideShowView;

public class MainGuid extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_guid);
		WindowManager wm = (WindowManager) getBaseContext()
				.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		SlideShowView sView = (SlideShowView)findViewById(R.id.slideshowView);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sView
						.getLayoutParams();

		// Multiplying before dividing keeps integer precision: a 720-pixel width gives 472320 /
		// 477 = 990.
		int cHeight = width*656/477;

		if(cHeight>height-50)
			cHeight = height-50;
		layoutParams.height = cHeight;
		sView.setLayoutParams(layoutParams);
		
	}
	
	
}
