/*
 * Binds an icon array and a label array to grid menu cells, using one of three cell layouts chosen
 * by type. The label array sets the item count, and each position indexes both arrays.
 */
package com.ixnolio;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class GridViewAdapter extends BaseAdapter {

	Context mContext;

	int[] mImageviewArray;

	String[] mTextViewArray;

	LayoutInflater mLayoutInflater;
	/*
	 * 布局类型：0 topnav_item_view，1 showcontent_menu，其他 shelf_popmenu_item
	 */
	int type = 0;

	public GridViewAdapter(Context pContext, int[] pImageviewArray,
			String[] pTextViewArray) {
		mContext = pContext;
		mLayoutInflater = LayoutInflater.from(pContext);
		mImageviewArray = pImageviewArray;
		mTextViewArray = pTextViewArray;
	}
	
	public GridViewAdapter(Context pContext, int[] pImageviewArray,
			String[] pTextViewArray, int type) {
		mContext = pContext;
		mLayoutInflater = LayoutInflater.from(pContext);
		mImageviewArray = pImageviewArray;
		mTextViewArray = pTextViewArray;
		this.type = type;
	}

	@Override
	public int getCount() {

		// The label array sets the count, so the image array must be at least as long whenever the
		// layout has Tab_imageView, or getView throws ArrayIndexOutOfBoundsException.
		return mTextViewArray.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View pView, ViewGroup arg2) {

		// A recycled view is reused as it is, which holds because type is set only by the
		// constructor, so every cell shares one layout.
		if (pView == null) {
			if (type == 0)
				pView = mLayoutInflater.inflate(R.layout.topnav_item_view,null);
			else if (type == 1)
				pView = mLayoutInflater.inflate(R.layout.showcontent_menu,null);
			else
				pView = mLayoutInflater.inflate(R.layout.shelf_popmenu_item,null);
		}

		ImageView mImageView = (ImageView) pView.findViewById(R.id.Tab_imageView);
		// The image is optional; a layout without Tab_imageView shows only the label.
		if (mImageView != null) {
			mImageView.setBackgroundResource(mImageviewArray[position]);
		}

		TextView mTextView = (TextView) pView.findViewById(R.id.Tab_TextView);
		mTextView.setText(mTextViewArray[position]);
		if(type==1)
			mTextView.setTextColor(Color.WHITE);

		return pView;
	}
}
