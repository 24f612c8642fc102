/*
 * Cycles three drawables in one image view: the next runnable advances the index, shows that image
 * and reposts itself 3000 ms later, so the loop runs from attach until detach removes it.
 */
package com.ixnolio.comp;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixnolio.R;

/** Shows the guide images one after another, 3 s each. */
public class SlideShowView extends ImageView {
	private static final int[] IMAGES = {R.drawable.z1, R.drawable.z2, R.drawable.z3};
	private final Handler handler = new Handler();
	private int current = 0;
	private final Runnable next = new Runnable() {
		public void run() {
			// Wraps around: after index 2 the next index is (2 + 1) % 3 = 0.
			current = (current + 1) % IMAGES.length;
			setImageResource(IMAGES[current]);
			handler.postDelayed(this, 3000);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
		setImageResource(IMAGES[0]);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.postDelayed(next, 3000);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
