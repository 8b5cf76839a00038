package com.valratix.common.controller;

import android.app.Application;

import com.a.a.g.a.i;
import com.valratix.animatedlovestickers.R;

public class BaseApplication extends Application {
	
	/**
	 * Runs once per process, before any activity starts.
	 */
	@Override
    public void onCreate() {
        super.onCreate();

        // Tag id the image loader stores on its target views
        i.a(R.id.glide_tag);
    }
}
