/*
 * Bottom reading menu: a four-column grid of eight icon-and-label buttons placed in a vertical
 * layout inside a focusable popup. The parallel arrays tabTitleList and tabIconList are passed
 * together to GridViewAdapter, so entry i of each must describe the same button. The menu key
 * dismisses the popup while it is showing.
 */
package com.ixnolio.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixnolio.GridViewAdapter;
import com.ixnolio.R;

public class ReadSettingMenu extends PopupWindow {
	/**
	 * Paired night and day text and icon constants; index 3 of both arrays starts with the night
	 * pair.
	 */
	public static String READ_NIGHT_TEXT = "夜间";
	public static String READ_DAY_TEXT = "日间";
	public static String AUTO_PLAY   = "滚屏";
	public static String STOP_PLAY   = "滚屏";
	public static int    READ_NIGHT  = R.drawable.icon_read_night;
	public static int    READ_DAY    = R.drawable.icon_read_day;
	public LinearLayout mLayout;//一个是内容布局 
	public GridView     gvBody;//一个表示GRIDVIEW 
	public GridViewAdapter gViewAdapter;
	/**
	 * With 4 columns, these 8 entries fill exactly two rows.
	 */
	public String[] tabTitleList = {"字体", "风格", "亮度",READ_NIGHT_TEXT, "目录","进度",AUTO_PLAY,"设置"};
	public int[] tabIconList = {R.drawable.icon_read_font, R.drawable.icon_read_mode, R.drawable.icon_read_bright,READ_NIGHT, R.drawable.icon_read_directory, R.drawable.icon_read_progress, R.drawable.icon_read_startscroll,R.drawable.icon_read_setup
	    };
	    
	public ReadSettingMenu(Context context){
		super(context);
		mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL );
        
        gvBody = new GridView(context);
        gvBody.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        gvBody.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gvBody.setStretchMode(GridView.STRETCH_COLUMN_WIDTH );
        gvBody.setVerticalSpacing(10);
        gvBody.setHorizontalSpacing(7);
        gvBody.setPadding(10, 5, 10, 5);
        gvBody.setGravity(Gravity.CENTER);
        gvBody.setNumColumns(4);
        gViewAdapter = new GridViewAdapter(context, tabIconList, tabTitleList,1);
        gvBody.setAdapter(gViewAdapter);
        mLayout.addView(gvBody);
        // The layout must accept focus in touch mode, and the popup is made focusable below, or
        // key events would not reach this listener.
        mLayout.setFocusableInTouchMode(true);
        mLayout.setOnKeyListener(new View.OnKeyListener(){
        	@Override
        	public boolean onKey(View v, int keyCode, KeyEvent event) {
        		// menu key closes the popup
        		if ((keyCode == KeyEvent.KEYCODE_MENU) && (ReadSettingMenu.this.isShowing())){
        			ReadSettingMenu.this.dismiss();
        			// Returning true consumes the menu key so it is not passed on; other keys
        			// return false and propagate.
        			return true;
        		}
        		return false;
        	}
        });
      
        setContentView(mLayout);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xde000000));
		setFocusable(true);
		
	}
}
