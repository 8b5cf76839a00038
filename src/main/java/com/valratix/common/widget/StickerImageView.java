/*
 * GifImageView for stickers that turns off drawing-cache use in every constructor and can swap its
 * image for a fixed error drawable.
 */
package com.valratix.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.valratix.animatedlovestickers.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * StickerView widget
 * 
 *
 */

public class StickerImageView extends GifImageView {

	public StickerImageView(Context context) {
		super(context);
		setWillNotCacheDrawing(true);
	}
	
	public StickerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotCacheDrawing(true);
	}
	
	public StickerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotCacheDrawing(true);
	}
	
	public final void showErrorSticker() {
		// Replaces whatever image or GIF is showing with the error drawable.
		setImageResource(R.drawable.new_sticker_stickerset_error);
	}
	
}
