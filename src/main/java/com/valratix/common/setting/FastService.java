/*
 * Shows a floating, draggable icon over other apps while a listed messaging app is in the
 * foreground. toggleService starts or stops the service according to PrefsHelper.isShowWindow.
 * Each start calls updatePolling, which schedules pollRunnable on the Handler. The runnable checks
 * the top task through isTargetAppForeground, which also sets currentApp, then adds or removes the
 * icon window; popupShown keeps each add paired with one remove. DragTouchListener moves the
 * window with the finger and saves its position for the current app, or globally when no app has
 * matched. It treats a release within touchSlop pixels of the press as a tap that opens
 * MainActivity.
 */
package com.valratix.common.setting;

import java.lang.reflect.Field;
import java.util.List;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valratix.animatedlovestickers.MainActivity;
import com.valratix.animatedlovestickers.R;
import com.valratix.common.setting.MessengerApps.MessengerApp;
import com.valratix.common.ui.PrefsHelper;

public class FastService extends Service{
	/**
	 * Exceptions from starting or stopping are printed and swallowed, so callers see no failure.
	 */
	public static void toggleService(Context context) {
		try {
			if (PrefsHelper.isShowWindow(context)) {
				Intent intent = new Intent(context, FastService.class);
				context.startService(intent);
			} else {
				Intent intent = new Intent(context, FastService.class);
				context.stopService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	class DragTouchListener implements View.OnTouchListener {
		private boolean isDragging = false;
		private float downRawX, downRawY;
		private float currentRawX, currentRawY;
		private float touchOffsetX, touchOffsetY;
		private int statusBarHeight;

		public DragTouchListener() {
		}

		/**
		 * Reads the status bar height once, through reflection on the platform's internal
		 * dimension class, and caches it. If the lookup fails the value stays 0, so the lookup is
		 * retried on each later call and positions are not shifted.
		 */
		private int getStatusBarHeight() {

			if (statusBarHeight == 0) {

				try {
					Class<?> c = Class.forName("com.android.internal.R$dimen");

					Object obj = c.newInstance();

					Field field = c.getField("status_bar_height");

					int resourceId = (Integer) field.get(obj);

					statusBarHeight = getResources()
							.getDimensionPixelSize(resourceId);

				} catch (Exception e) {

					e.printStackTrace();

				}

			}

			return statusBarHeight;

		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			// MotionEvent.ACTION_DOWN: 按下动作
			case MotionEvent.ACTION_DOWN:
				isDragging = true;
				// touchOffset is where the finger landed inside the icon. Moves subtract it so the
				// icon does not jump its corner under the finger.
				touchOffsetX = event.getX();
				touchOffsetY = event.getY();
				downRawX = event.getRawX();
				downRawY = event.getRawY() - getStatusBarHeight();

				currentRawX = event.getRawX();
				currentRawY = event.getRawY() - getStatusBarHeight();
				iconView.setImageResource(pressedIcon);
				break;
			// MotionEvent.ACTION_MOVE: 按住移动动作
			case MotionEvent.ACTION_MOVE:
				currentRawX = event.getRawX();
				currentRawY = event.getRawY() - getStatusBarHeight();
				// Example: with the finger at raw (300, 500), a 50-pixel status bar and a press
				// 20,30 into the icon, the window moves to (280, 420).
				layoutParams.x = (int) (currentRawX - touchOffsetX);
				layoutParams.y = (int) (currentRawY - touchOffsetY);
				windowManager.updateViewLayout(iconView, layoutParams);
				break;
			// MotionEvent.ACTION_UP: 松开动作
			case MotionEvent.ACTION_UP:
				isDragging = false;
				iconView.setImageResource(normalIcon);
				if (currentApp != null) {
					PrefsHelper.savePosition(FastService.this, currentApp.packageName,
							layoutParams.x, layoutParams.y);
				} else {
					PrefsHelper.saveIconPosition(FastService.this, layoutParams.x,
							layoutParams.y);
				}

				// Compares the press point with the last move point. A drift of 10 pixels or less
				// on both axes counts as a tap, so 8 right and 12 down is a drag.
				if (Math.abs(downRawX - currentRawX) <= touchSlop && Math.abs(downRawY - currentRawY) <= touchSlop) {
					openMainActivity();
				}
				break;
			}
			return true;
		}

	}
	
	/**
	 * Plain pixels compared with raw coordinates, not scaled for screen density.
	 */
	private int touchSlop = 10; // max movement still treated as a tap
	
	private void openMainActivity() {
		Intent intent = new Intent(FastService.this,
				MainActivity.class);
		// NEW_TASK is required to start an activity from a service. Together with CLEAR_TASK it
		// replaces any existing task of MainActivity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(intent);
	}
	

	private Handler handler;
	private MessengerApp currentApp;
	private ActivityManager activityManager;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private ImageView iconView;
	private boolean popupShown = false;

	private int normalIcon = R.drawable.ic_launcher, pressedIcon = R.drawable.ic_launcher;
	private float iconWidth = 100, iconHeight = 100;

	Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			if (isTargetAppForeground()) {
				showPopup();
			} else {
				hidePopup();
			}
			// The runnable reposts itself, so polling runs until removeCallbacks is called.
			handler.postDelayed(pollRunnable, 500);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		initViews();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Polling stops before the icon is hidden, so no later poll can add it back.
		handler.removeCallbacks(pollRunnable);
		handler = null;
		// A shown icon leaves the screen with the service.
		hidePopup();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		updatePolling();
		return super.onStartCommand(intent, flags, startId);
	}

	private void showPopup() {

		if (!popupShown) {
			Point point = PrefsHelper.getIconPosition(this);

			// The per-app saved position is used once an app has matched. The global position is
			// read either way but used only while currentApp is null.
			showIcon(currentApp != null ? PrefsHelper.getPosition(this, currentApp.packageName) : point);
			popupShown = true;
		}
	}

	private void showIcon(Point p) {
		// layoutParams is built once and reused, so later shows only move it. NOT_FOCUSABLE and
		// NOT_TOUCH_MODAL let touches outside the icon reach the app below.
		if (layoutParams == null) {
			layoutParams = new WindowManager.LayoutParams((int) iconWidth,
					(int) iconHeight, p.x, p.y,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		}

		layoutParams.x = p.x;
		layoutParams.y = p.y;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		windowManager.addView(iconView, layoutParams);
	}

	private void hidePopup() {
		if (popupShown) {
			// The flag is cleared before removal and any removal error is ignored, so the flag
			// never stays set after a failed remove.
			popupShown = false;
			if (windowManager != null) {
				try {
					windowManager.removeView(iconView);
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	private void initViews() {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		handler = new Handler();

		iconView = new ImageView(this);
		// getDimension returns pixels as a float; the values are truncated to int when
		// layoutParams is first built.
		iconWidth = getResources().getDimension(R.dimen.pop_icon_width);
		iconHeight = getResources().getDimension(R.dimen.pop_icon_height);
		iconView.setImageResource(normalIcon);
		iconView.setOnTouchListener(new DragTouchListener());
	}

	private void updatePolling() {
		if (PrefsHelper.isShowWindow(this)) {
			if (handler != null) {
				// Removing before posting keeps a single loop when onStartCommand runs repeatedly.
				// The first check comes one second after a start.
				handler.removeCallbacks(pollRunnable);
				handler.postDelayed(pollRunnable, 1000);
			}
		} else {
			if (handler != null) {
				handler.removeCallbacks(pollRunnable);
			}
		}
	}

	public boolean isTargetAppForeground() {
		if (activityManager == null)
			return false;

		// Only the top task is checked. currentApp changes only on a match, so it keeps the last
		// matched app otherwise. No task listed means no messenger in front.
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks.isEmpty())
			return false;
		ComponentName componentInfo = tasks.get(0).topActivity;
		String packageName = componentInfo.getPackageName();
		if (packageName == null || "".equals(packageName))
			return false;

		String activityName = componentInfo.getClassName();

		// A missing or empty class name gives false. Otherwise only the package is matched; the
		// enum's activityNames are not compared.
		if (activityName != null && !"".equals(activityName)) {
			MessengerApp app = MessengerApp.findByPackage(packageName);
			if (app == null)
				return false;
			currentApp = app;
			return true;

		}
		return false;
	}
}
