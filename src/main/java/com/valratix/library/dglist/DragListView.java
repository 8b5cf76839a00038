package com.valratix.library.dglist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose rows can be reordered by dragging a handle and removed through removeItem.
 * The drag itself is run by a DragController; this view only routes touches to it, draws its
 * floating row and passes the results to the listeners. Every position given to the listeners is
 * an adapter position, so header rows are not counted.
 */
public class DragListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private DragController floatViewManager;
	private boolean dragEnabled = true;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	/**
	 * Only stops new drags from starting; a drag already under way runs to its end.
	 */
	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	public void setFloatViewManager(DragController manager) {
		floatViewManager = manager;
	}

	/**
	 * Called by the rows' buttons with the adapter position of the row to hand over.
	 */
	public void removeItem(int which) {
		if(removeListener != null) {
			removeListener.remove(which);
		}
	}

	/**
	 * The manager sees every event before the children do. Otherwise a row child could take the
	 * down on the handle, and an OnTouchListener set on this view would only get the events no
	 * child consumed. Events the manager declines go the normal way, so buttons off the handle
	 * still get their clicks. If the manager is also this view's OnTouchListener it may see a
	 * declined event twice, which is harmless because it declines it again without changing state.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(floatViewManager != null && floatViewManager.onTouch(this, ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The floating row is drawn over the rows.
		if(floatViewManager != null) {
			floatViewManager.drawFloatView(canvas);
		}
	}

	/**
	 * Called by the manager when a row is let go, with adapter positions.
	 */
	void dispatchDrop(int from, int to) {
		if(dropListener != null) {
			dropListener.drop(from, to);
		}
	}
}
