/*
 * Posts or cancels a status-bar notification that opens MainActivity, and after a reboot it
 * reposts that notification if the notify preference is on. onReceive is the entry point. For a
 * boot-completed broadcast it checks PrefsHelper.isNotify and calls showNotification(context,
 * true). Any exception there is reported through AppUtils.trackEvent and is not rethrown. The
 * notification ID is the R.drawable.ic_launcher resource value, the same ID SettingActivity uses,
 * so either class can replace or cancel the other's notification.
 */
package com.valratix.common.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.valratix.animatedlovestickers.MainActivity;
import com.valratix.animatedlovestickers.R;
import com.valratix.common.ui.AppUtils;
import com.valratix.common.ui.PrefsHelper;

public class NotificationBootBroadcastReceiver extends BroadcastReceiver{

	/**
	 * When isShown is true it builds and posts the notification; when false it cancels by ID. This
	 * builder sets no ongoing flag, unlike SettingActivity's, so the user can swipe a boot-posted
	 * notification away.
	 */
	public void showNotification(Context context , boolean isShown) {
		
		if(isShown){
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
	        .setSmallIcon(R.drawable.notifiy_small_icon)
	        .setAutoCancel(false)
	        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
	        .setContentTitle(context.getString(R.string.app_name))
	        .setContentText(context.getString(R.string.notify_click_msg));
			
			Intent intent = new Intent(context,MainActivity.class);
	        // The action, category and target match the intent that
	        // SettingActivity.isNotificationVisible builds. NEW_TASK is added because a receiver
	        // context has no activity task to launch into.
	        intent.setAction(Intent.ACTION_MAIN);
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			
			// MainActivity's declared parent activities go ahead of the launch intent, so Back
			// from the opened screen follows that chain.
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
	        stackBuilder.addParentStack(MainActivity.class);
	        stackBuilder.addNextIntent(intent);
	        
	        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
	        // updates its extras rather than creating a second one.
	        PendingIntent pi = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        builder.setContentIntent(pi);
	        
	        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			mNotificationManager.notify(R.drawable.ic_launcher, builder.build());
		}else{
			// Get an instance of the NotificationManager service
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(R.drawable.ic_launcher);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only boot-completed is handled; any other action is ignored.
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
			try{
				if(PrefsHelper.isNotify(context)){
					showNotification(context , true);
				}
			}catch(Exception e){
				AppUtils.trackEvent(context, "Exception", "NotificationBootBroadcastReceiver", e.getMessage());
			}
		}
	}
}
