/*
 * Binds AppCommendText records to text-only rows in one of two layouts chosen by layoutUse. With 1
 * it inflates fragment_booktxtitem1 and labels rows with the author; any other value inflates
 * fragment_booktxtitem and uses the class name. With layout 0, smlClass 2 or 5 tints the label red
 * or green. Rows are reused through a tag-stored ViewHolder, and a tap opens BookDetail with the
 * item's BId under "bid".
 */
package com.ixnolio;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolio.entities.AppCommendText;

import java.util.List;

public class BookCmtTxtAdapter extends BaseAdapter {
	private List<AppCommendText> contList;  
	private int smlClass;
	private Context context;
	private LayoutInflater mInflater;
	private int layoutUse;
	public BookCmtTxtAdapter(Context cont, List<AppCommendText> cmtTxt, int sClass, int layoutpanel){
		this.contList = cmtTxt;
		this.smlClass = sClass;
		this.context = cont;
		layoutUse = layoutpanel;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		// A null list counts as empty.
		return (contList != null)?contList.size():0;
	}
	@Override
	public Object getItem(int position) {
		return this.contList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if ((convertView == null) || (convertView.getTag() == null)) {
			holder = new ViewHolder();
			if(layoutUse == 1) {
				convertView = mInflater.inflate(R.layout.fragment_booktxtitem1, null);
			} else {
				convertView = mInflater.inflate(R.layout.fragment_booktxtitem, null);
			}			
			
			holder.subClass = (TextView) convertView.findViewById(R.id.subd);
			holder.bTitle = (TextView) convertView.findViewById(R.id.subTitle);
			// The tint is set only once, at inflation. Recycled rows stay correct because smlClass
			// and layoutUse never change for the adapter. Other smlClass values, and layouts other
			// than 0, keep the layout's own background.
			if(layoutUse == 0) {
				if(smlClass == 2) {
					holder.subClass.setBackgroundResource(R.drawable.bg_corners_red);
				} else if(smlClass == 5) {
					holder.subClass.setBackgroundResource(R.drawable.bg_corners_green);
				}
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// layout 1 labels the item with the author, the others with the class name
		if(layoutUse == 1) {
			holder.subClass.setText(this.contList.get(position).Author);
		} else {
			holder.subClass.setText(this.contList.get(position).ClsName);
		}		
		holder.bTitle.setText(this.contList.get(position).Title);
		final int bId = this.contList.get(position).BId;	
		
		
		RelativeLayout itemtable = (RelativeLayout)convertView.findViewById(R.id.itemPanel);
		// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing BookDetail. Without
		// NEW_TASK, this startActivity relies on context being an Activity.
		itemtable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("bid", bId);			
				intent.setClass(context, BookDetail.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});	
		
		return convertView;
	}
	
	
	class ViewHolder{
		TextView subClass;
		TextView bTitle;
	}
}
