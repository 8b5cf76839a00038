package com.valratix.common.controller;

import android.app.Application;

import com.bumptech.glide.request.target.ViewTarget;
import com.valratix.animatedlovestickers.R;

public class BaseApplication extends Application {
	
	/**
	 * Runs once per process, before any activity starts.
	 */
	@Override
    public void onCreate() {
        super.onCreate();

        // Tag id the image loader stores on its target views
        ViewTarget.setTagId(R.id.glide_tag);
    }
}
