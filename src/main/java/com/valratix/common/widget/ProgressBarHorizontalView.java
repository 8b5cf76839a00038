/*
 * Horizontal progress bar with a cancel button, inflated from a layout by every constructor
 * through initView. Callers reach the cancel button only through its click listener and tag
 * setters, so a shared listener can read back the tag of the clicked button.
 */
package com.valratix.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valratix.animatedlovestickers.R;

/**
 * 가로 progress bar view
 * 
 *
 */
@SuppressLint("NewApi")
public class ProgressBarHorizontalView extends LinearLayout {
	
	private LinearLayout progressArea;
	private LinearLayout barLayout;
	private View progressBar;

	private ImageButton cancelButton;
	
	private int progressState = -1;
	
	public ProgressBarHorizontalView(Context context) {
		super(context);
		initView(context);
	}
	
	public ProgressBarHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ProgressBarHorizontalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		// Inflating with this view as root adds the layout's views as children, so the
		// findViewById calls below find them. The casts require those ids to be a LinearLayout and
		// an ImageButton.
		inflate(context, R.layout.widget_progress_bar_horizontal, this);
		progressArea = (LinearLayout) findViewById(R.id.widget_progress_progress_area);
		barLayout = (LinearLayout) findViewById(R.id.widget_progress_bar_layout);
		progressBar = findViewById(R.id.widget_progress_bar);
		cancelButton = (ImageButton) findViewById(R.id.widget_progress_cancel_btn);
	}
	
	public void setCancelButtonClickListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}
	
	public void setCancelButtonTag(Object o) {
		cancelButton.setTag(o);
	}
	
}
