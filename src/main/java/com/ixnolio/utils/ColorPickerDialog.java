/*
 * Lays out eight swatches in two rows of four inside a padded vertical layout. The swatch equal to
 * the initial colour shows a tick, and a tap passes that swatch's colour to the listener and then
 * dismisses the dialog.
 */
package com.ixnolio.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog of colour swatches, the current colour ticked; a tap reports the colour and closes.
 */
public class ColorPickerDialog extends Dialog {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	// black, dark grey, brown, dark green, dark blue, dark red, light grey, white
	private static final int[] COLORS = { 0xff000000, 0xff333333, 0xff5c3a1e, 0xff1b5e20,
			0xff0d2a6b, 0xff7f1d1d, 0xffcccccc, 0xffffffff };

	public ColorPickerDialog(Context context, final OnColorChangedListener listener, int initialColor) {
		super(context);
		setTitle("字体颜色");
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in density pixels: at density 2 a swatch is 96 px square with 12 px margins.
		int size = (int) (48 * density), margin = (int) (6 * density);
		LinearLayout grid = new LinearLayout(context);
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.setPadding(margin, margin, margin, margin);
		LinearLayout row = null;
		for (int i = 0; i < COLORS.length; i++) {
			// Starts a new row at i = 0 and i = 4, so row is never null when a swatch is added.
			if (i % 4 == 0) {
				row = new LinearLayout(context);
				grid.addView(row);
			}
			final int color = COLORS[i];
			TextView swatch = new TextView(context);
			swatch.setBackgroundColor(color);
			swatch.setGravity(Gravity.CENTER);
			if (color == initialColor) {
				swatch.setText("✓");
				// ~color flips every bit and the OR restores full alpha, giving the inverse
				// colour: white 0xffffffff becomes 0xff000000, black.
				swatch.setTextColor(0xff000000 | ~color);
			}
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.colorChanged(color);
					dismiss();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(margin, margin, margin, margin);
			row.addView(swatch, lp);
		}
		setContentView(grid);
	}
}
