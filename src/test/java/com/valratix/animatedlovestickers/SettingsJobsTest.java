/*
 * Covers the rows of the settings screen: the notify checkbox with its notification, the popup
 * checkbox that starts and stops FastService, the floating icon that service shows over messenger
 * apps, and the store, share, close and rate links. Tests reach SettingActivity through
 * MainActivity's settings button, except the messenger test, which starts FastService by itself.
 * The helpers tap a row and read what it started, make a package the running task and advance the
 * main looper, and list the overlay windows with their positions.
 */
package com.valratix.animatedlovestickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.valratix.common.setting.FastService;
import com.valratix.common.setting.SettingActivity;
import com.valratix.common.ui.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsJobsTest extends AppTest {

	/**
	 * The Robolectric application, whose shadow records the activities and services started
	 * through it and backs the system services used below.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** MainActivity's settings button, then the SettingActivity it starts. */
	private SettingActivity settings() {
		MainActivity main = launch();
		main.findViewById(R.id.set_layout_go).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	/** Clicks the view (or, for a checkbox, its row) and returns what it started. */
	private Intent tap(Activity a, int id) {
		View v = a.findViewById(id);
		(v instanceof CheckBox ? (View) v.getParent() : v).performClick();
		// Returns null when the click started no activity.
		return shadowOf(app).getNextStartedActivity();
	}

	private String data(Activity a, int id) {
		// Throws a NullPointerException if the tapped row started nothing.
		return tap(a, id).getDataString();
	}

	private void front(String pkg, long millis) {
		// Makes pkg the only running task, with pkg.Main as its top activity, then runs the main
		// looper for millis ms of clock time so posted work that falls due runs.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The overlay windows (the activities' own windows left out). */
	private List<View> windows() {
		// The shadow window manager records every view added through it; dropping all but
		// TYPE_SYSTEM_ALERT windows leaves just the overlays.
		List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews());
		views.removeIf(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		return views;
	}

	private Point place() {
		// Reads the first overlay's layout params, the icon's place on screen; fails with
		// IndexOutOfBoundsException when no overlay shows.
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
		return new Point(lp.x, lp.y);
	}

	private static void touch(View v, int action, float x, float y) {
		// Sends one event straight to the view at x,y, then recycles it.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void notifyRowFlipsPreferenceAndNotification() {
		SettingActivity s = settings();
		CheckBox box = (CheckBox) s.findViewById(R.id.settings_notfiy_checkbox);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notify starts off on a fresh install.
		assertFalse(box.isChecked());
		// One tap checks the box, stores the preference and posts the notification at once, found
		// by the launcher icon's drawable id.
		tap(s, R.id.settings_notfiy_checkbox);
		assertTrue(box.isChecked());
		assertTrue(PrefsHelper.isNotify(app));
		Intent open = shadowOf(shadowOf(nm).getNotification(R.drawable.ic_launcher).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// A second tap undoes all three: the box is unchecked, the preference is off and no
		// notification is left.
		tap(s, R.id.settings_notfiy_checkbox);
		assertFalse(box.isChecked());
		assertFalse(PrefsHelper.isNotify(app));
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void popupRowRunsFloatingIcon() {
		SettingActivity s = settings();
		CheckBox box = (CheckBox) s.findViewById(R.id.settings_popup_icon_checkbox);
		// Turning popup on stores the preference and starts FastService.
		tap(s, R.id.settings_popup_icon_checkbox);
		assertTrue(box.isChecked());
		assertTrue(PrefsHelper.isShowWindow(app));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(FastService.class.getName(), start.getComponent().getClassName());

		// A saved place of 30,40 for a messenger package; the service is then built from the
		// started intent and given one start command.
		PrefsHelper.savePosition(app, "com.whatsapp", 30, 40);
		ServiceController<FastService> service = Robolectric.buildService(FastService.class, start).create().startCommand(0, 1);
		// With the messenger in front for a second, exactly one overlay shows, at its saved place.
		front("com.whatsapp", 1000);
		assertEquals(1, windows().size());
		assertEquals(new Point(30, 40), place());
		View icon = windows().get(0);
		// a tap opens the app
		touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
		touch(icon, MotionEvent.ACTION_UP, 20, 20);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// a drag moves the icon under the finger and saves its place
		touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
		touch(icon, MotionEvent.ACTION_MOVE, 220, 320);
		touch(icon, MotionEvent.ACTION_UP, 220, 320);
		// Unlike the tap above, a drag opens nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		// The new x is 200, the finger's 220 less the 20 at which it went down, rather than the
		// old 30 shifted by 200; the saved place then matches the shown one.
		assertEquals(200, place().x);
		assertEquals(place(), PrefsHelper.getPosition(app, "com.whatsapp"));

		tap(s, R.id.settings_popup_icon_checkbox);
		assertFalse(box.isChecked());
		assertFalse(PrefsHelper.isShowWindow(app));
		// Robolectric only records the stop request; the service object lives on until destroy
		// below.
		assertEquals(FastService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// the stopped service takes its shown icon off the screen
		service.destroy();
		assertEquals(0, windows().size());
	}

	@Test
	public void iconShowsOnlyOverMessengersAtTheirPlace() {
		// Popup is switched on through the preference alone, and the service is built without an
		// intent.
		PrefsHelper.setShowWindow(app, true);
		PrefsHelper.savePosition(app, "org.telegram.messenger", 70, 80);
		ServiceController<FastService> service = Robolectric.buildService(FastService.class).create().startCommand(0, 1);
		// no task listed: nothing in front, no icon
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(0, windows().size());
		// A package that is not a messenger in front also shows no icon.
		front("com.android.chrome", 1000);
		assertEquals(0, windows().size());
		front("org.telegram.messenger", 500);
		// The icon uses the messenger's own saved place, 70,80; half a second in front is enough
		// for it to show.
		assertEquals(new Point(70, 80), place());
		front("com.android.chrome", 500);
		// Once a package that is not a messenger is in front again, the icon is gone.
		assertEquals(0, windows().size());
		service.destroy();
	}

	@Test
	public void linksOpenStorePagesShareAndMain() {
		SettingActivity s = settings();
		String id = s.getPackageName();
		// Without activity checking every link keeps its market: URI; the more row searches the
		// publisher and each recommended item opens one package's details.
		assertEquals("market://search?q=pub:example_dev", data(s, R.id.settings_more_row));
		assertEquals("market://details?id=com.sampledev.love.stickers", data(s, R.id.recommended_item01));
		assertEquals("market://details?id=com.sampledev.lovesticker", data(s, R.id.recommended_item02));
		assertEquals("market://details?id=com.sampledev.ilovestickers", data(s, R.id.recommended_item03));
		assertEquals("market://details?id=com.sampledev.images", data(s, R.id.recommended_item04));
		// The close row starts MainActivity and finishes the settings screen.
		Intent main = tap(s, R.id.settings_close_row);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(s.isFinishing());
		SettingActivity back = settings();
		// Back does the same as the close row.
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(back.isFinishing());
		// the app's own store page
		Intent chooser = tap(back, R.id.settings_tell_row);
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text holds the web store address of this very package.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=" + id));
		// Rate opens this package's store details.
		assertEquals("market://details?id=" + id, data(back, R.id.settings_rate_row));
	}

	@Test
	public void storeLinksFallBackToWebWithoutMarketApp() {
		SettingActivity s = settings();
		// A browser that handles https VIEW intents is registered and activity checking is turned
		// on, so a market: URI has no activity to resolve to.
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(app).checkActivities(true);
		// Each link falls back to the matching https store web address.
		assertEquals("https://play.google.com/store/search?q=pub:example_dev", data(s, R.id.settings_more_row));
		assertEquals("https://play.google.com/store/apps/details?id=com.sampledev.images", data(s, R.id.recommended_item04));
		assertEquals("https://play.google.com/store/apps/details?id=" + s.getPackageName(), data(s, R.id.settings_rate_row));
	}
}
