package com.valratix.animatedlovestickers;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The GIF library decodes through its Android-only native code, which no desktop JVM loads.
 * Declining here makes GifImageView fall back to ImageView's own image handling.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

	@Implementation
	protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
		return false;
	}
}
