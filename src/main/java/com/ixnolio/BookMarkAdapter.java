/*
 * Binds a list of bookmark entities to rows of the listview_bookmark layout, one row for each
 * entry, showing its info text, reading progress as a percentage and the time it was added. Row
 * views are recycled: on first inflation a holder with the three text views is stored as the
 * view's tag, and it is reused when the list passes an old view back.
 */
package com.ixnolio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolio.entities.BookMarkEntity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class BookMarkAdapter  extends BaseAdapter {
	Context mContext; //上下文
	 List<BookMarkEntity> markdata; //书签数组
	 LayoutInflater mLayoutInflater;
	 
	/**
	 * The list is kept by reference, so a caller that changes it must call notifyDataSetChanged
	 * for the rows to follow.
	 */
	public BookMarkAdapter(Context context,List<BookMarkEntity> markdata)
	{
		this.markdata=markdata;
		this.mContext=context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return markdata.size();
	}

	@Override
	public Object getItem(int position) {
		return markdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewCache = null;  
        if (convertView == null) {  
  
            convertView = mLayoutInflater.inflate(R.layout.listview_bookmark, null);  
            viewCache = new ViewHolder();  
             viewCache.textView1 = (TextView) convertView.findViewById(R.id.bookmark_info);
             viewCache.textView2 = (TextView) convertView.findViewById(R.id.bookmark_progress);
             viewCache.textView3 = (TextView) convertView.findViewById(R.id.bookmark_addtime);
            convertView.setTag(viewCache);  
        } else {  
            viewCache = (ViewHolder) convertView.getTag();  
        } 
        BookMarkEntity entity=markdata.get(position);
        
        viewCache.textView1.setText(entity.getInfo());
        // Progress is taken as a fraction: 0.1234 gives "12.34%" and 0.5 gives "50%", since the
        // pattern keeps at most two decimals and drops trailing zeros.
        DecimalFormat df = new DecimalFormat("##.##");
        String strPercent = df.format(entity.getProgress()*100)+"%";
        viewCache.textView2.setText(mContext.getString(R.string.progress)+strPercent);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        viewCache.textView3.setText(dateFormat.format(entity.getAddtime()));
		return convertView;
	}
	 /**
	  * Holds the looked-up text views so that findViewById runs only when a row is first inflated.
	  */
	 static class ViewHolder {  
	        ImageView bookImageView;  
	        TextView textView1;  
	        TextView textView2;  
	        TextView textView3;  
	  
	}  
}
