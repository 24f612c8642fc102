/*
 * ListView adapter that fills bookdetail_relatebook rows with each BookItem's name and author.
 * Tapping a row starts BookDetail with that item's bid as an int extra. The list is kept by
 * reference, so addItem grows the caller's list.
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

import com.bytetech1.sdk.data.BookItem;

import java.util.List;

public class BookDetailRelateAdapter extends BaseAdapter {
	private Context context;
	private List<BookItem> contList;
	private LayoutInflater mInflater;

	public BookDetailRelateAdapter(Context cont, List<BookItem> cmtTxt) {
		super();
		contList = cmtTxt;
		context = cont;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return contList != null ? contList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Recycled rows reuse their tagged ViewHolder, and untagged views are replaced by a new
		// row.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.bookdetail_relatebook,null);

			holder.cName = (TextView) convertView.findViewById(R.id.subTitle);
			holder.cAuthor = (TextView) convertView.findViewById(R.id.subd);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.cName.setText(contList.get(position).name);
		holder.cAuthor.setText(contList.get(position).author);
		
		// Parsed on every bind, for example "123" becomes 123. A non-numeric bid throws
		// NumberFormatException out of getView. The value is final so the listener below can
		// capture it.
		final int bId = Integer.parseInt(contList.get(position).bid);
		
		RelativeLayout itemtable = (RelativeLayout) convertView.findViewById(R.id.itemPanel);
		// A new listener is set on each bind, so a recycled row opens the book now shown at its
		// position.
		itemtable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.putExtra("bid", bId);
				intent.setClass(context, BookDetail.class);
				// Started from the constructor's context. A non-Activity context would need
				// FLAG_ACTIVITY_NEW_TASK to start an activity.
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	public void addItem(BookItem next) {
		contList.add(next);
	}

	class ViewHolder {
		TextView cName;
		TextView cAuthor;
	}
}
