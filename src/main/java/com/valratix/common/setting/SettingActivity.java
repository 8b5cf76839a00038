/*
 * Settings screen that binds two checkboxes to stored preferences and sends button clicks to store
 * pages, sharing, the edit screen, or back to MainActivity. On create it copies the notify and
 * floating-icon preferences into the checkboxes. It reposts the notification when the preference
 * is on but no matching PendingIntent exists. Each toggle handler saves the opposite of the box's
 * current checked state and updates the box. It then posts or cancels the notification, or starts
 * or stops FastService. Back and the close handler both bring MainActivity forward and finish this
 * activity; onStart and onStop report to Google Analytics.
 */
package com.valratix.common.setting;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.valratix.animatedlovestickers.MainActivity;
import com.valratix.animatedlovestickers.R;
import com.valratix.common.config.AppLinks;
import com.valratix.common.controller.BaseActivity;
import com.valratix.common.setting.edit.EditActivity;
import com.valratix.common.ui.AppUtils;
import com.valratix.common.ui.PrefsHelper;

public class SettingActivity extends BaseActivity {

	/**
	 * The checkbox fields are assigned in onCreate, and the click handlers depend on that having
	 * run.
	 */
	private CheckBox notifyCheckBox, popupCheckBox;
	private RelativeLayout recommendedItem1 , recommendedItem2 , recommendedItem3 , recommendedItem4;
	/**
	 * The market scheme is tried first. If no app handles it, startActivity throws and the web
	 * store page opens instead.
	 */
	private void openStorePage(String pkgName){
		try{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
		}catch(Exception marketEx){
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
		}
	}
	
	/**
	 * FLAG_NO_CREATE gives null when no matching PendingIntent exists, so a non-null result is
	 * taken as the notification being shown. The request code and intent match the posted one's.
	 */
	private boolean isNotificationVisible() {
		try{
		    Intent notificationIntent = new Intent(this, MainActivity.class);
		    notificationIntent.setAction(Intent.ACTION_MAIN);
		    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		    // FLAG_NO_CREATE returns null when no matching PendingIntent exists and never creates
		    // one, so this check has no side effect.
		    PendingIntent existing = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_NO_CREATE);
		    return existing != null;
		}catch(Exception e){
			AppUtils.trackEvent(this, "Exception", "SettingActivity-isNotificationVisible", e.getMessage());
			// On an exception it returns true, so onCreate does not post the notification again.
			return true;
		}
	}
	
	private void bindRecommendedClicks(){
		recommendedItem1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStorePage("com.sampledev.love.stickers");
			}
		});
		recommendedItem2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStorePage("com.sampledev.lovesticker");
			}
		});
		recommendedItem3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStorePage("com.sampledev.ilovestickers");
			}
		});
		recommendedItem4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStorePage("com.sampledev.images");
			}
		});
	}
	
	/**
	 * Same content as the boot receiver's notification plus setOngoing(true), so this one cannot
	 * be swiped away. Both use the same ID, so posting here replaces a boot-posted one.
	 */
	public void showNotification(boolean isShown) {
		if (isShown) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.notifiy_small_icon)
					.setAutoCancel(false)
					.setOngoing(true)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
					.setContentTitle(getString(R.string.app_name))
					.setContentText(getString(R.string.notify_click_msg));

			Intent intent = new Intent(this, MainActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addParentStack(MainActivity.class);
			stackBuilder.addNextIntent(intent);

			// Request code 0 with FLAG_UPDATE_CURRENT updates a matching existing PendingIntent
			// rather than adding another.
			PendingIntent pi = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

			builder.setContentIntent(pi);
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			mNotificationManager.notify(R.drawable.ic_launcher, builder.build());
		} else {
			// Get an instance of the NotificationManager service
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(R.drawable.ic_launcher);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);

		popupCheckBox = (CheckBox) findViewById(R.id.settings_popup_icon_checkbox);
		notifyCheckBox = (CheckBox) findViewById(R.id.settings_notfiy_checkbox);
		// Only the stored preference is shown here; whether the service is running is not checked.
		if (PrefsHelper.isShowWindow(this))
			popupCheckBox.setChecked(true);
		else
			popupCheckBox.setChecked(false);
		
		if(PrefsHelper.isNotify(this)){
			notifyCheckBox.setChecked(true);
			// Restores the notification when the preference is on but no matching PendingIntent is
			// found.
			if(!isNotificationVisible()){
				showNotification(true);
			}
		}else{
			notifyCheckBox.setChecked(false);
		}
		
		// The views are looked up before binding; calling bindRecommendedClicks earlier would
		// dereference null fields.
		recommendedItem1 = (RelativeLayout) findViewById(R.id.recommended_item01);
		recommendedItem2 = (RelativeLayout) findViewById(R.id.recommended_item02);
		recommendedItem3 = (RelativeLayout) findViewById(R.id.recommended_item03);
		recommendedItem4 = (RelativeLayout) findViewById(R.id.recommended_item04);
		bindRecommendedClicks();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			try {
				// Back is consumed and sent through onSettingClose so MainActivity comes forward.
				// If that throws, the error is tracked and default Back handling runs.
				onSettingClose(null);
				return true;
			} catch (Exception e) {
				AppUtils.trackEvent(this, "Exception",
						"SettingsActivity.onKeyDown(KEYCODE_BACK)",
						e.getMessage());
			}
		}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onSettingClose(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		// REORDER_TO_FRONT brings an existing MainActivity instance to the top instead of creating
		// another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		startActivity(intent);
		finish();
	}

	public void onSettingEdit(View view) {
		Intent intent = new Intent(this, EditActivity.class);
		// setFlags replaces all flags on the intent, unlike addFlags; here it is the only flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		startActivity(intent);
	}

	public void onSettingMore(View view) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(AppLinks.marketDeveloperUrl)));

		} catch (Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(AppLinks.webDeveloperUrl)));
		}

	}
	
	/**
	 * A checked box turns the preference and the notification off, and an unchecked one turns them
	 * on. The box is then set to match the saved value.
	 */
	public void onSettingNotifyable(View view) {
		if(notifyCheckBox.isChecked()){
			PrefsHelper.setNotify(this, false);
			notifyCheckBox.setChecked(false);
			showNotification(false);
		}else{
			PrefsHelper.setNotify(this, true);
			notifyCheckBox.setChecked(true);
			showNotification(true);
		}
	}

	public void onSettingPopupable(View view) {
		if (popupCheckBox.isChecked()) {
			PrefsHelper.setShowWindow(this, false);
			popupCheckBox.setChecked(false);
		} else {
			PrefsHelper.setShowWindow(this, true);
			popupCheckBox.setChecked(true);
		}
		// toggleService reads the preference saved just above, so the save must come first.
		FastService.toggleService(this);
	}

	public void onSettingRate(View view) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(AppLinks.marketAppUrl)));

		} catch (Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(AppLinks.webAppUrl)));
		}

	}

	public void onSettingTellAFriend(View view) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// The subject is empty. The body is the tell-a-friend string formatted with the app's
		// package name, and createChooser shows the app picker every time.
		share.putExtra(Intent.EXTRA_SUBJECT, "");
		share.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_a_friend_sms,
				AppLinks.packageName));

		startActivity(Intent.createChooser(share,
				getString(R.string.tell_a_friend)));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics failures are tracked and swallowed, so they cannot stop the activity from
		// starting.
		try {
			GoogleAnalytics.getInstance(this)
					.reportActivityStart(this);
		} catch (Exception e) {
			AppUtils.trackEvent(this, "Exception",
					"SettingsActivity.onStart().reportActivityStart",
					e.getMessage());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			GoogleAnalytics.getInstance(this)
					.reportActivityStop(this);
		} catch (Exception e) {
			AppUtils.trackEvent(this, "Exception",
					"SettingsActivity.onStop().reportActivityStop",
					e.getMessage());
		}

	}

}
