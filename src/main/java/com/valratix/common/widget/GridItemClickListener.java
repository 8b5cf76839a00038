/*
 * Click listener for a sticker grid; it reads the clicked view's tag and returns at once unless
 * the tag is a Long.
 */
package com.valratix.common.widget;

import android.view.View;

/**
 * GridView item click listener
 * 
 *
 */
public class GridItemClickListener implements View.OnClickListener {
	
	
	GridItemClickListener(StickerGridView stickerGridView) {
	}

	@Override
	public final void onClick(View v) {
		Object obj = v.getTag();
		if(obj == null || !(obj instanceof Long)) {
			return;
		}
		
		
	}
}
