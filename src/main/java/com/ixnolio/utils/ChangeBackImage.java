/*
 * Popup that shows a horizontal gallery of the reading background images for the user to pick
 * from. The constructor builds the gallery over the inner adapter, which reads the static
 * backImages array, preselects idx when it is in range, and sizes the popup full-width over a
 * translucent black background. fontClolors holds four colours, the same count as backImages.
 */
package com.ixnolio.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixnolio.R;

public class ChangeBackImage extends PopupWindow {
	
	public Gallery gallery;
	
	public static int [] backImages = {R.drawable.reading_bg_4, R.drawable.reading_bg_3 , R.drawable.reading_bg_2 , R.drawable.reading_bg_1};
	public static int [] fontClolors = {0xFF3A3529,0xFF313531,0xFF000000,0xFF524121 }; 
	
	public ChangeBackImage(Context context,int idx){//impliment the gallery for select images
		super(context);
		gallery = new Gallery(context);
		ImageAdapter  imageAdapter = new ImageAdapter(context);
		gallery.setAdapter(imageAdapter );
		// Only the upper bound is checked; an idx of 4 or more leaves the gallery at its default
		// selection.
		if(idx < backImages.length){
			gallery.setSelection(idx);
		}
		setContentView(gallery);
		
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xde000000));
		
	}

	public class ImageAdapter extends BaseAdapter {
	    int mGalleryItemBackground;
	    private Context mContext;
	    
	    public ImageAdapter(Context context) {
	        mContext = context;
	        // Reads the theme's gallery item background so each thumbnail gets the standard frame;
	        // getResourceId yields 0 if the attribute is absent.
	        TypedArray typedArray = mContext.obtainStyledAttributes(R.styleable.Gallery);
	        mGalleryItemBackground = typedArray.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
	        float density =  mContext.getResources().getDisplayMetrics().density;
	        // Converts 80 dp to pixels with rounding, e.g. density 1.5 gives 80 * 1.5 + 0.5 =
	        // 120.5, truncated to 120.
	        widthAndHeight = (int) (80 * density + 0.5f);
	        
	    }
	    
	    public int getCount() {
	        return backImages.length;
	    }
	    
	    public Object getItem(int position) {
	        return position;
	    }
	    
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // Builds a fresh view on each call rather than reusing convertView; position indexes
	        // backImages directly.
	        ImageView imageView = new ImageView(mContext);
	        
	        
	        imageView.setImageResource(backImages[position]);
	        
	        imageView.setScaleType(ImageView.ScaleType. FIT_XY);
	        imageView.setLayoutParams(new Gallery.LayoutParams(widthAndHeight,widthAndHeight));
	        imageView.setBackgroundResource(mGalleryItemBackground);

	        return imageView;
	    }
	    int widthAndHeight ;
	}
}
