/*
 * ListView adapter that fills bookdetail_commentitem rows with each CommentItem's author, date and
 * content. It keeps the list passed to its constructor by reference, so addItem grows that same
 * list, and callers call notifyDataSetChanged afterwards to redraw.
 */
package com.ixnolio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytetech1.sdk.data.CommentItem;

import java.util.List;

public class BookDetailCommentAdapter extends BaseAdapter {
	private Context context;
	private List<CommentItem> contList;
	private LayoutInflater mInflater;

	public BookDetailCommentAdapter(Context cont, List<CommentItem> cmtTxt) {
		super();
		contList = cmtTxt;
		context = cont;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are not called for it.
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

		// Recycled rows reuse their tagged ViewHolder. A recycled view without a tag is dropped
		// and a new row is inflated.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();

			// Inflated without a parent, so the root layout parameters of the row layout are not
			// applied.
			convertView = mInflater.inflate(R.layout.bookdetail_commentitem,null);

			holder.cAuthor = (TextView) convertView.findViewById(R.id.commentAuthor);
			holder.cDate = (TextView) convertView.findViewById(R.id.commentDate);
			holder.cDetail = (TextView) convertView.findViewById(R.id.commentDetail);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.cAuthor.setText(contList.get(position).author);
		holder.cDate.setText(contList.get(position).date);
		holder.cDetail.setText(contList.get(position).content);
		
		return convertView;
	}

	/**
	 * Throws NullPointerException when the adapter was built with a null list.
	 */
	public void addItem(CommentItem next) {
		contList.add(next);
	}

	class ViewHolder {
		TextView cAuthor;
		TextView cDate;
		TextView cDetail;
	}
}
