/*
 * Builds loading dialogs: both public factories go through Create and differ only in whether the
 * screen behind is dimmed. The dialog comes back unshown, so the caller decides when to show and
 * dismiss it.
 */
package com.ixnolio.comp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolio.R;

/** Loading dialogs: a spinning image and a message. */
public class ShowDialog {
	public static Dialog createLoadingDialog(Context context, String msg) {
		return Create(context, msg, true);
	}

	/** The same dialog without dimming the screen behind it. */
	public static Dialog createLoadingDialogBoxBookMark(Context context, String msg) {
		return Create(context, msg, false);
	}

	private static Dialog Create(Context context, String msg, boolean dim) {
		Dialog dialog = new Dialog(context);
		// Android only accepts a window feature request before setContentView, so this step has to
		// come first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = View.inflate(context, R.layout.loading_dialog, null);
		((ImageView) v.findViewById(R.id.loadingImg)).startAnimation(
				AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		((TextView) v.findViewById(R.id.loadingText)).setText(msg);
		dialog.setContentView(v);
		// A dim amount of 0 leaves the background at full brightness.
		if (!dim)
			dialog.getWindow().setDimAmount(0f);
		return dialog;
	}
}
