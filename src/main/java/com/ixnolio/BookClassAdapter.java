/*
 * Binds AppBookClass records to list rows showing each class name and its book total, and reuses
 * rows through a tag-stored ViewHolder. Tapping a row opens BookList. It passes the class BId as a
 * string under "sc", the name under "ctitle" and the integer 1 under "to".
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

import com.ixnolio.entities.AppBookClass;

import java.util.List;

public class BookClassAdapter extends BaseAdapter {
	private List<AppBookClass> contList;  
	private Context context;
	private LayoutInflater mInflater;
	public BookClassAdapter(Context cont, List<AppBookClass> classList){
		this.contList = classList;
		this.context = cont;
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
		// A fresh row is inflated when there is no view to reuse or the view carries no holder
		// tag.
		if ((convertView == null) || (convertView.getTag() == null)) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_bookclassclassitem, null);
			holder.cName = (TextView) convertView.findViewById(R.id.subdName);
			holder.cTotal = (TextView) convertView.findViewById(R.id.subCount);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cName.setText(this.contList.get(position).Name);
		holder.cTotal.setText(this.contList.get(position).BookTotal +  "本");
		
		// BId is turned into a String here, so the receiver must read "sc" as a string extra, not
		// an int. Both values are captured as final for the click listener.
		final String bId = "" + this.contList.get(position).BId;
		final String title = this.contList.get(position).Name;
		RelativeLayout itemtable = (RelativeLayout)convertView.findViewById(R.id.itemPanel);
		itemtable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("sc", bId);
				intent.putExtra("ctitle", title);
				intent.putExtra("to",1);
				intent.setClass(context, BookList.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});	
		
		return convertView;
	}
	class ViewHolder{
		TextView cName;
		TextView cTotal;
	}
}
