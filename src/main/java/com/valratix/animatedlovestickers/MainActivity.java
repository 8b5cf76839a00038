package com.valratix.animatedlovestickers;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import com.valratix.common.controller.BaseActivity;
import com.valratix.common.module.CSBarView;
import com.valratix.common.service.RefreshBroadCastRevice;
import com.valratix.common.ui.AppUtils;

/**
 * The app's start. CSBarView builds the whole main screen; the broadcasts of EditActivity reach
 * it through RefreshBroadCastRevice while this activity lives.
 */
public class MainActivity extends BaseActivity implements RefreshBroadCastRevice.RefreshListener {

	/**
	 * Both are set before the content view, because the views read them while they are built.
	 */
	public static Activity activity;
	public static Context appContext;

	private CSBarView barView;
	private RefreshBroadCastRevice refreshReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		appContext = getApplicationContext();
		setContentView(R.layout.activity_main);
		barView = (CSBarView) findViewById(R.id.main_bar_view);

		refreshReceiver = new RefreshBroadCastRevice(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com_valratix_animatedlovestickers_sort_refresh_list_action");
		filter.addAction("com_valratix_animatedlovestickers_remove_tab_ontop_action");
		filter.addAction("com_valratix_animatedlovestickers_append_tab_ontop_action");
		registerReceiver(refreshReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/**
	 * Called by MyPackageView on every sticker tap.
	 */
	public void onStickerClicked() {
		AppUtils.trackEvent(this, "MainActivity", "onStickerClicked", "");
	}

	@Override
	public void onSortRequested() {
		barView.refreshMyPackage();
	}

	@Override
	public void onTabRemoved(String pkgName) {
		barView.removePack(pkgName);
	}

	@Override
	public void onTabAppended(String pkgName) {
		barView.addPack(pkgName);
	}
}
