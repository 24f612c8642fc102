/*
 * Popup holding a single brightness seek bar inflated from a layout. The constructor caps the bar,
 * shows it full-width over translucent black, and exposes it so the caller can attach its own
 * listener.
 */
package com.ixnolio.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.ixnolio.R;

public class ChangeBrightness extends PopupWindow {
	public SeekBar brightnesssSeekBar;
	public ChangeBrightness(Context context){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupWindowView = inflater.inflate(R.layout.booksetting_changebrightness, null);  	
		setContentView(popupWindowView);
		brightnesssSeekBar = (SeekBar)popupWindowView.findViewById(R.id.brightnesssSeekBar);
		// Progress therefore runs from 0 to 100.
		brightnesssSeekBar.setMax(100);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xde000000));
	}
	
}
