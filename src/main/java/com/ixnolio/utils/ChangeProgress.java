/*
 * Popup for jumping within the book: a seek bar scaled 0 to 100, a text view for the position and
 * a jump button, all inflated from one layout and left public for the caller to wire up.
 */
package com.ixnolio.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnolio.R;

public class ChangeProgress extends PopupWindow {
	public SeekBar progressSeekBar;
	public TextView progressText;
	public Button jumpButton;
	/**
	 * Boxed flag that starts true; nothing in this class reads it, so its meaning rests with
	 * callers.
	 */
	public Boolean isChange = true;
	public ChangeProgress(Context context){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupWindowView = inflater.inflate(R.layout.booksetting_changeprogress, null);  	
		setContentView(popupWindowView);
		progressText = (TextView)popupWindowView.findViewById(R.id.progresstext);
		progressSeekBar = (SeekBar)popupWindowView.findViewById(R.id.progressSeekBar);
		jumpButton = (Button)popupWindowView.findViewById(R.id.jump);
		
		progressSeekBar.setMax(100);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xde000000));
	}

}
