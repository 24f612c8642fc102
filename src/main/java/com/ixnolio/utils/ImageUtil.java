package com.ixnolio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {
	/** Decodes a drawable; w, h 0, 0 keep its own size, otherwise it is scaled to w x h. */
	public static Bitmap getImageFromResource(Context context, int resId, int w, int h) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
		if (w > 0 && h > 0) {
			return Bitmap.createScaledBitmap(bmp, w, h, true);
		}
		return bmp;
	}
}
