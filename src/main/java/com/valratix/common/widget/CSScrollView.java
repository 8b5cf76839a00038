/*
 * ScrollView that never intercepts touch events, so child views get each touch first instead of
 * the scroll view taking over a drag.
 */
package com.valratix.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 자식 view의 터치 이벤트를 가로채지 않는 ScrollView.
 * 
 *
 */
public class CSScrollView extends ScrollView {

	public CSScrollView(Context context) {
		this(context, null);
	}
	
	public CSScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	
	
}
