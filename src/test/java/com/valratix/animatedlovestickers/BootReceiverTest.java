/*
 * Checks that a boot-completed broadcast posts a notification only while the notify preference is
 * on, and that tapping that notification opens MainActivity.
 */
package com.valratix.animatedlovestickers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valratix.common.ui.PrefsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BootReceiverTest extends AppTest {

	@Test
	public void bootPostsNotificationOnlyWhenNotifyIsOn() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notify is off on a fresh install, so the first boot broadcast must leave the
		// notification manager empty; the looper is idled so the broadcast is delivered before the
		// check.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());
		PrefsHelper.setNotify(app, true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// The notification is looked up by the launcher icon's drawable id, and its pending
		// intent's saved intent must name MainActivity.
		Intent open = shadowOf(shadowOf(nm).getNotification(R.drawable.ic_launcher).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}
}
