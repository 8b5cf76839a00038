package com.valratix.common.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's activities. context is the activity created last, which the views, dialogs
 * and the database use.
 */
public class BaseActivity extends Activity {

	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}
}
