package com.ixnolio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A vertical layout around one list or scroll view (its first child). Pulling down more than
 * PULL_DISTANCE while the child is at its top, then releasing, calls the header listener; pulling up
 * while it is at its bottom calls the footer listener. Further pulls are ignored until the matching
 * complete call.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_DISTANCE = 50;
	private static final int SLOP = 5;

	/** Set by the callers once the last page has arrived. */
	public boolean isLastData = false;

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private boolean refreshing = false;
	private float downY;
	// 1 pulling down at the top, -1 pulling up at the bottom, 0 not pulling
	private int pulling = 0;

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			pulling = 0;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			startPull(e.getY() - downY);
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float dy = e.getY() - downY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling == 0)
				startPull(dy);
			// shift the content with the finger, only in the pull's direction
			if (pulling != 0 && dy * pulling > 0)
				setPadding(0, (int) dy / 2, 0, 0);
			break;
		case MotionEvent.ACTION_UP:
			if (pulling == 1 && dy > PULL_DISTANCE) {
				refreshing = true;
				headerListener.onHeaderRefresh(this);
			} else if (pulling == -1 && -dy > PULL_DISTANCE) {
				refreshing = true;
				footerListener.onFooterRefresh(this);
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			pulling = 0;
			setPadding(0, 0, 0, 0);
			break;
		}
		return true;
	}

	private void startPull(float dy) {
		if (refreshing)
			return;
		if (dy > SLOP && headerListener != null && !canScroll(-1))
			pulling = 1;
		else if (dy < -SLOP && footerListener != null && !canScroll(1))
			pulling = -1;
	}

	/** Whether the child can still scroll that way (-1 up, 1 down). */
	private boolean canScroll(int direction) {
		View child = getChildAt(0);
		if (child instanceof AbsListView)
			return ((AbsListView) child).canScrollList(direction);
		return child != null && child.canScrollVertically(direction);
	}
}
