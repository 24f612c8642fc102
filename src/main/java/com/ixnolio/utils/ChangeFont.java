/*
 * Popup with a font-size seek bar, a line-spacing seek bar and a colour-picker button, all
 * inflated from one layout and exposed as public fields for the caller to wire up. Both bars range
 * from 0 to 50.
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

import com.ixnolio.R;

public class ChangeFont extends PopupWindow {
	//颜色选择器
	public SeekBar fontseekbar;
	public Button colorPickerButton;
	public SeekBar vsSeekBar; //行间距
	public ChangeFont(Context context){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupWindowView = inflater.inflate(R.layout.booksetting_changefont, null);  	
		setContentView(popupWindowView);   
		// findViewById returns null for an id absent from the layout, so the setMax calls below
		// would then throw NullPointerException.
		colorPickerButton  = (Button)popupWindowView.findViewById(R.id.fontcolorpicker);
		fontseekbar = (SeekBar) popupWindowView.findViewById(R.id.fontseekbar);
		fontseekbar.setMax(50);//最大是50
		vsSeekBar  = (SeekBar) popupWindowView.findViewById(R.id.verticalspaceseekbar);
		vsSeekBar.setMax(50);//最大是50
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xde000000));
	}
	public ColorPickerDialog.OnColorChangedListener colorChangedListener = new ColorPickerDialog.OnColorChangedListener() {
		public void colorChanged(int color) {
		}
	};
	
}
