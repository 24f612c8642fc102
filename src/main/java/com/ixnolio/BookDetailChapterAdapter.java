/*
 * Lists one book's directory entries by name, reusing row views through a `ViewHolder` kept in the
 * view tag. Tapping a row opens `Read` at that entry's chapter id, with the book id, cover and
 * name given to the constructor.
 */
package com.ixnolio;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytetech1.sdk.data.DirectoryItem;

import java.util.List;

public class BookDetailChapterAdapter extends BaseAdapter{
    private Context context;  
    private List<DirectoryItem> contList;
	private LayoutInflater mInflater;
	private String cover;
	private String bName;
	private int bookId;
	/**
	 * Caches the name view of a row so a recycled row skips that lookup.
	 */
	class ViewHolder {  
        TextView cName;
    } 
	public BookDetailChapterAdapter(Context cont,List<DirectoryItem> cmtTxt,int bId, String cover,String bookName) { 
		// Keeps the caller's list itself, so later changes to it, and `addItem`, show in this
		// adapter.
		contList = cmtTxt;
		context = cont;
		bookId = bId;
		bName = bookName;
		this.cover = cover;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
     }
	
	public int getCount() { 
		// A null list counts as empty, but `getItem` and `getView` still read the list directly.
		return contList!=null?contList.size():0;
	} 
  
	@Override
	public Object getItem(int arg0) {  
		return contList.get(arg0); 
	}

	@Override
	public long getItemId(int arg0) {  
		return arg0;
	}
	  
	@Override 
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder;  
        // The tag check also catches row views that were not inflated by this adapter.
        if (convertView != null&&convertView.getTag() != null) {  
            holder = (ViewHolder) convertView.getTag();  
        } else { 
            holder = new ViewHolder();  
            convertView = mInflater.inflate(R.layout.bookdetail_chapteritem, null);  
            holder.cName = (TextView)convertView.findViewById(R.id.chapterName);
            convertView.setTag(holder);  
        }
        holder.cName.setText(contList.get(position).name);
		// `cid` must parse as an int; a non-numeric value throws while the row is bound.
		final int cId = Integer.parseInt(contList.get(position).cid);
		final LinearLayout itemtable = (LinearLayout) convertView.findViewById(R.id.itemPanel);
		// The listener is set again on every bind, so a recycled row opens its current chapter
		// rather than an old one.
		itemtable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				Intent intent = new Intent();
				intent.putExtra("cid", cId);
				intent.putExtra("bid", bookId);
				intent.putExtra("cover", cover);
				intent.putExtra("bname", bName);
				intent.putExtra("continueread", false);
				intent.setClass(context, Read.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}

		});  
  
        return convertView;  
    }

	public void addItem(DirectoryItem next) {
		// The adapter is not notified here; the caller must call `notifyDataSetChanged` for the
		// list to redraw.
		contList.add(next);
		
	}
}
