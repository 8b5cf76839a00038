/*
 * Vertical layout that wraps a GridView inflated from a layout file and hands it the
 * StickerAdapter passed to setAdapter. setList passes items to that adapter, so setAdapter must be
 * called first or setList fails on a null adapter.
 */
package com.valratix.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.valratix.animatedlovestickers.R;
import com.valratix.common.adapter.StickerAdapter;

import java.util.ArrayList;

/**
 * stickers grid widget
 * 
 *
 */

public class StickerGridView extends LinearLayout {

	private GridView gridView;
	private StickerAdapter adapter;
	
	private final View.OnClickListener clickListener = new GridItemClickListener(this);
	
	private boolean initialized = false;
	
	public StickerGridView(Context context) {
		super(context);
		initLayout();
	}
	
	public StickerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	
	private final void initLayout() {
		setOrientation(LinearLayout.VERTICAL);
		inflate(getContext(),R.layout.sticker_grid, this);
		gridView = (GridView) findViewById(R.id.stickergridview_grid);
	}
	
	ArrayList<StickerInfo> stickers;
	
	public StickerAdapter getAdapter() {
		return adapter;
	}
	
	public GridView getGridView() {
		return gridView;
	}
	
	public void setAdapter(StickerAdapter adapter) {
		this.adapter = adapter;
		// The GridView builds its cells from this adapter, and the field keeps the same adapter
		// for getAdapter and setList.
		gridView.setAdapter(this.adapter);
	}

	public void setList(ArrayList<StickerInfo> list) {
		adapter.setItems(list);
	}
	
}
