/*
 * Binds AppCommendImg records to list rows showing name, author, description and a cover loaded by
 * Universal Image Loader, and reuses rows through a tag-stored ViewHolder. The constructor sets
 * the display options and initialises the shared ImageLoader singleton, which the displayImage
 * calls in getView rely on. Tapping a row opens BookDetail with the item's BId under "bid".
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

import com.ixnolio.entities.AppCommendImg;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

public class BookCmtImgAdapter extends BaseAdapter {
	private List<AppCommendImg> contList;  
	private int smlClass;
	private Context context;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	public BookCmtImgAdapter(Context cont, List<AppCommendImg> cmtImg, int sClass){
		this.contList = cmtImg;
		this.smlClass = sClass;
		this.context = cont;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Covers are cached in memory and on disc, decoded without scaling (ImageScaleType.NONE)
		// and stored as RGB_565 at two bytes per pixel. No placeholder drawables are set here.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)                        
		.cacheOnDisc(true)                          
		.imageScaleType(ImageScaleType.NONE)            
		.bitmapConfig(Bitmap.Config.RGB_565)               
		.build();
		
		// The caps are 2 * 1024 * 1024 bytes of memory cache and 50 * 1024 * 1024 bytes or 100
		// files on disc. Disc files get MD5-hashed names, and LIFO ordering serves the latest
		// requests first.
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
			convertView = mInflater.inflate(R.layout.fragment_bookimgitem, null);
			holder.bAuthor = (TextView) convertView.findViewById(R.id.bookAuthor);
			holder.bName = (TextView) convertView.findViewById(R.id.bookName);
			holder.bCover = (ImageView) convertView.findViewById(R.id.bookCover);
			holder.bDesc = (TextView) convertView.findViewById(R.id.bookDesc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.bName.setText(this.contList.get(position).Name);
		holder.bAuthor.setText(this.contList.get(position).Author);
		// displayImage is called on every bind, so a recycled ImageView is pointed at the current
		// row's Cover URL.
		ImageLoader.getInstance().displayImage(this.contList.get(position).Cover, holder.bCover, options);
		holder.bDesc.setText(this.contList.get(position).Description);
		
		final int bId = this.contList.get(position).BId;
		
		LinearLayout itemtable = (LinearLayout)convertView.findViewById(R.id.itemPanel);
		// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing BookDetail in the
		// task. No NEW_TASK flag is added, so this startActivity relies on context being an
		// Activity.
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
	
	/**
	 * Holds the four child views, stored as the row's tag at inflation.
	 */
	class ViewHolder{
		TextView bName;
		TextView bAuthor;	
		ImageView bCover;
		TextView bDesc;
	}
}
