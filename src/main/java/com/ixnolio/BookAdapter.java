/*
 * Binds a list of AppBookDetail records to list rows that show name, author, description and a
 * cover loaded by Universal Image Loader. The constructor builds the display options and
 * initialises the shared ImageLoader singleton, which the displayImage call in getView relies on.
 * getView reuses rows through a ViewHolder stored as the view's tag. When fromClass is 2 it also
 * shows a 1-based rank badge. Tapping a row opens BookDetail with the item's BId under "bid".
 */
package com.ixnolio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnolio.entities.AppBookDetail;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

public class BookAdapter extends BaseAdapter {
	private List<AppBookDetail> contList;  
	private int fromClass;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Shared by every row. A placeholder drawable is shown while loading, for an empty URI and on
	 * failure, and RGB_565 uses two bytes per pixel.
	 */
	private DisplayImageOptions options;

	public BookAdapter(Context cont, List<AppBookDetail> cmtImg, int fClass){
		this.contList = cmtImg;
		this.context = cont;
		this.fromClass = fClass;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.book_default_bg)          
		.showImageForEmptyUri(R.drawable.book_default_bg)  
		.showImageOnFail(R.drawable.book_default_bg)       
		.cacheInMemory(true)                        
		.cacheOnDisc(true)                          
		.imageScaleType(ImageScaleType.NONE)            
		.bitmapConfig(Bitmap.Config.RGB_565)               
		.build();
		

		// Memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes, and the disc cache at 50
		// MiB or 100 files. LIFO loads the most recently requested covers first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder( context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.memoryCache(new LruMemoryCache(2 * 1024 * 1024)) 
			.memoryCacheSize(2 * 1024 * 1024) 
			.discCacheSize(50 * 1024 * 1024) 
			.discCacheFileCount(100) 
			.tasksProcessingOrder(QueueProcessingType.LIFO)  
			.build();
			ImageLoader.getInstance().init(config);
	}
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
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
		// A view with no holder tag is handled like a missing one, and a fresh row is inflated.
		// The holder caches the six child lookups, so a reused row skips findViewById.
		if ((convertView == null) || (convertView.getTag() == null)) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_bookimgitem_2, null);
			holder.bAuthor = (TextView) convertView.findViewById(R.id.bookAuthor);
			holder.bName = (TextView) convertView.findViewById(R.id.bookName);
			holder.bCover = (ImageView) convertView.findViewById(R.id.bookCover);
			holder.bDesc = (TextView) convertView.findViewById(R.id.bookDesc);
			holder.topHeight = (TextView) convertView.findViewById(R.id.topNumberHeight);
			holder.topLow = (TextView) convertView.findViewById(R.id.topNumberLow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bName.setText(this.contList.get(position).Name);
		holder.bAuthor.setText(this.contList.get(position).Author);
		ImageLoader.getInstance().displayImage(this.contList.get(position).CoverSml, holder.bCover, options);
		holder.bDesc.setText(this.contList.get(position).Introduction);
		
		final int bId = this.contList.get(position).BId;
		
		// Both badges are hidden first because a recycled row may still show the badge set for its
		// earlier position.
		holder.topHeight.setVisibility(View.GONE);
		holder.topLow.setVisibility(View.GONE);
		
		// fromClass 2 shows a rank number; the first three use the topLow badge
		if (fromClass == 2) {
			// Example: position 0 shows "1" in topLow, and position 3 shows "4" in topHeight.
			if (position < 3) {
				holder.topLow.setText("" + (position+1));
				holder.topLow.setVisibility(View.VISIBLE);
			} else {
				holder.topHeight.setText("" + (position+1));
				holder.topHeight.setVisibility(View.VISIBLE);
			}
		}
		
		LinearLayout itemtable = (LinearLayout)convertView.findViewById(R.id.itemPanel);
		// The listener is replaced on each bind, so the captured bId matches the row's current
		// item. FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
		// Activity.
		itemtable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("bid", bId);			
				intent.setClass(context, BookDetail.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});	
		return convertView;
	}
	class ViewHolder{
		TextView bName;
		TextView bAuthor;	
		ImageView bCover;
		TextView bDesc;
		TextView topHeight;
		TextView topLow;
	}
	
	/**
	 * Appends to the list passed to the constructor. The caller must call notifyDataSetChanged
	 * before the list view shows the new row.
	 */
	public void addItem(AppBookDetail next) {
		contList.add(next);
	}
}
