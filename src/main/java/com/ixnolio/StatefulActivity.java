package com.ixnolio;

import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;

/** Runs initActivityViews() once the content view is set. */
public class StatefulActivity extends FragmentActivity {
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initActivityViews();
	}

	protected void initActivityViews() {
	}

	/** dp to whole pixels on this screen. */
	protected int applyDimension(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
