/*
 * Top bar of the reading menu, showing the book name and a bookmark icon. The caller supplies both
 * click listeners in the constructor. setBookname and setHasMark keep the stored field and the
 * shown text or icon in step, so state should change through these setters rather than the fields.
 */
package com.ixnolio.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnolio.R;

public class ReadSettingMenuTop extends PopupWindow {
	TextView textView;
	ImageView imageView;
	private String bookname;
	/**
	 * Starts false, but the icon shows whatever the layout sets until setHasMark is first called.
	 */
	private Boolean hasMark = false;
	
	public ReadSettingMenuTop(Context context,View.OnClickListener markbuttOnClickListener,View.OnClickListener contentClickListener){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupWindowView = inflater.inflate(R.layout.booksetting_readsettingmenutop, null);  	
		textView = (TextView) popupWindowView.findViewById(R.id.booksetting_top_text);
        imageView = (ImageView) popupWindowView.findViewById(R.id.booksetting_top_bookmark);
        imageView.setOnClickListener(markbuttOnClickListener);
        textView.setOnClickListener(contentClickListener);
        setContentView(popupWindowView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xde000000));
	}
	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
		textView.setText(bookname);
	}

	public Boolean getHasMark() {
		return hasMark;
	}

	public void setHasMark(Boolean hasMark) {
		this.hasMark = hasMark;
		// Unboxes hasMark, so passing null throws NullPointerException.
		if(hasMark){
			imageView.setImageResource(R.drawable.icon_read_bookmark_on);
		}else{
			imageView.setImageResource(R.drawable.icon_read_bookmark);
		}
	}

}
