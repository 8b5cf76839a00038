package com.valratix.library.dglist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

/**
 * Runs the drags of one DragListView. A down on a row's handle picks the row up, a copy of the
 * row follows the finger, and on up the row is dropped at the row under the finger. The list
 * hands it every touch first (see DragListView.dispatchTouchEvent).
 */
public class DragController implements View.OnTouchListener {

	/** Delay between auto scroll steps, in ms. */
	private static final int SCROLL_INTERVAL = 25;

	private final DragListView listView;
	private final Paint floatPaint = new Paint();
	private final Rect handleRect = new Rect();
	private int dragHandleId;
	private boolean floatAnimated;
	private boolean autoScroll;
	private int dragMode;
	private int sortMode;

	private boolean dragging = false;
	/** Adapter position of the row picked up. */
	private int dragFrom;
	/** Last finger position, in list coordinates. */
	private int touchX;
	private int touchY;
	/** Distance from the top of the picked row to the finger, kept while the copy moves. */
	private int grabOffsetY;
	private int floatLeft;
	/** Snapshot of the picked row; null when the row had no size to draw. */
	private Bitmap floatBitmap;
	private boolean scrollPosted = false;

	/**
	 * Scrolls while the finger stays near an edge, and stops once it leaves the edge or the drag
	 * ends.
	 */
	private final Runnable scrollTick = new Runnable() {
		@Override
		public void run() {
			int step = dragging ? scrollStep() : 0;
			if(step == 0) {
				scrollPosted = false;
				return;
			}
			listView.smoothScrollBy(step, SCROLL_INTERVAL);
			listView.postDelayed(this, SCROLL_INTERVAL);
		}
	};

	public DragController(DragListView listView) {
		this.listView = listView;
		floatPaint.setAlpha(180);
	}

	public void setDragHandleId(int id) {
		dragHandleId = id;
	}

	public void setFloatAnimated(boolean animated) {
		floatAnimated = animated;
	}

	public void setAutoScroll(boolean enabled) {
		autoScroll = enabled;
	}

	public void setDragMode(int mode) {
		dragMode = mode;
	}

	public void setSortMode(int mode) {
		sortMode = mode;
	}

	/**
	 * Returns true only for the events of a drag, so other touches reach the rows and the list.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int action = ev.getActionMasked();
		if(!dragging) {
			return action == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY());
		}
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		switch(action) {
			case MotionEvent.ACTION_MOVE:
				listView.invalidate();
				if(autoScroll && !scrollPosted && scrollStep() != 0) {
					scrollPosted = true;
					listView.postDelayed(scrollTick, SCROLL_INTERVAL);
				}
				break;
			case MotionEvent.ACTION_UP:
				int to = dropPosition();
				endDrag();
				listView.dispatchDrop(dragFrom, to);
				break;
			case MotionEvent.ACTION_CANCEL:
				endDrag();
				break;
		}
		return true;
	}

	/**
	 * Picks up the adapter row whose visible handle lies under x,y. Header and footer rows have no
	 * adapter position and are never picked up.
	 */
	private boolean startDrag(int x, int y) {
		if(!listView.isDragEnabled() || dragHandleId == 0) {
			return false;
		}
		int position = listView.pointToPosition(x, y);
		int from = position - listView.getHeaderViewsCount();
		if(position == AdapterView.INVALID_POSITION || from < 0 || from >= adapterRows()) {
			return false;
		}
		View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		View handle = row == null ? null : row.findViewById(dragHandleId);
		if(handle == null || handle.getVisibility() != View.VISIBLE) {
			return false;
		}
		handle.getDrawingRect(handleRect);
		listView.offsetDescendantRectToMyCoords(handle, handleRect);
		if(!handleRect.contains(x, y)) {
			return false;
		}

		dragging = true;
		dragFrom = from;
		touchX = x;
		touchY = y;
		grabOffsetY = y - row.getTop();
		floatLeft = row.getLeft();
		floatBitmap = snapshot(row);
		// Keeps a scrolling parent from taking over the gesture.
		ViewParent parent = listView.getParent();
		if(parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		listView.invalidate();
		return true;
	}

	private void endDrag() {
		dragging = false;
		listView.removeCallbacks(scrollTick);
		scrollPosted = false;
		if(floatBitmap != null) {
			floatBitmap.recycle();
			floatBitmap = null;
		}
		listView.invalidate();
	}

	/**
	 * The row under the finger as an adapter position. Off the rows, a point above the first
	 * visible row takes that row and any other point the last visible one; header rows map to the
	 * first adapter row and footer rows to the last.
	 */
	private int dropPosition() {
		int position = listView.pointToPosition(touchX, touchY);
		if(position == AdapterView.INVALID_POSITION) {
			View first = listView.getChildAt(0);
			if(first == null) {
				return dragFrom;
			}
			position = touchY < first.getTop()
					? listView.getFirstVisiblePosition() : listView.getLastVisiblePosition();
		}
		int to = position - listView.getHeaderViewsCount();
		return Math.max(0, Math.min(to, adapterRows() - 1));
	}

	/** Rows that belong to the adapter, without headers and footers. */
	private int adapterRows() {
		return listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	/**
	 * Pixels to scroll for the finger's place: negative in the top sixth of the list, positive in
	 * the bottom sixth, faster nearer the edge, and 0 elsewhere.
	 */
	private int scrollStep() {
		int height = listView.getHeight();
		int edge = height / 6;
		if(edge == 0) {
			return 0;
		}
		if(touchY < edge) {
			return -(1 + (edge - touchY) / 3);
		}
		if(touchY > height - edge) {
			return 1 + (touchY - (height - edge)) / 3;
		}
		return 0;
	}

	/**
	 * Draws the row into a bitmap, or returns null when the row has no size (as under a test
	 * host), in which case the drag runs without a floating copy.
	 */
	private Bitmap snapshot(View row) {
		if(row.getWidth() <= 0 || row.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Called by the list after it drew its rows. The copy keeps the finger at the spot where the
	 * row was grabbed, held inside the list's bounds.
	 */
	void drawFloatView(Canvas canvas) {
		if(!dragging || floatBitmap == null) {
			return;
		}
		int top = touchY - grabOffsetY;
		top = Math.max(0, Math.min(top, listView.getHeight() - floatBitmap.getHeight()));
		canvas.drawBitmap(floatBitmap, floatLeft, top, floatPaint);
	}
}
