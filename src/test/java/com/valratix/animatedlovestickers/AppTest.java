package com.valratix.animatedlovestickers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.request.target.ViewTarget;
import com.valratix.common.widget.StickerInfo;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its launcher does and waits for the views' worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected MainActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.valratix.animatedlovestickers", MainActivity.class.getName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Runs the main looper until cond holds, giving the worker threads time; fails after 5 s. */
	protected static void await(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met");
	}

	/** The pack strip's buttons, in order. */
	protected static LinearLayout strip(MainActivity activity) {
		return (LinearLayout) activity.findViewById(R.id.cs_mypackage_horizontal_scroll_packages);
	}

	/** The sticker grid shown in the tab now on screen. */
	protected static GridView grid(MainActivity activity) {
		LinearLayout content = (LinearLayout) activity.findViewById(R.id.emojidialog_content_layout);
		return (GridView) content.getChildAt(0).findViewById(R.id.stickergridview_grid);
	}

	protected static String nameAt(GridView grid, int position) {
		return ((StickerInfo) grid.getAdapter().getItem(position)).name;
	}

	/**
	 * The views' loader threads and Glide's decoders finish first, so none posts a late result into
	 * the next test. Glide keeps its tag id and managers in statics, which the next test's
	 * application sets again; FileProvider keeps the last test's cache folder.
	 */
	@After
	public void resetImageLoader() throws Exception {
		for (Thread loader : Thread.getAllStackTraces().keySet()) {
			if (loader.getName().startsWith("Thread-")) loader.join(5000);
		}
		Object glide = field(Glide.class, null, "glide");
		if (glide != null) {
			Object engine = field(Glide.class, glide, "engine");
			Object jobs = field(engine.getClass(), engine, "engineJobFactory");
			for (String name : new String[] {"diskCacheService", "sourceService"}) {
				ExecutorService pool = (ExecutorService) field(jobs.getClass(), jobs, name);
				pool.shutdown();
				pool.awaitTermination(5, TimeUnit.SECONDS);
			}
		}
		for (String name : new String[] {"tagId", "isTagUsedAtLeastOnce"}) {
			Field f = ViewTarget.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, name.equals("tagId") ? null : Boolean.FALSE);
		}
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
		Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
		manager.setAccessible(true);
		manager.set(RequestManagerRetriever.get(), null);
		((Map<?, ?>) field(FileProvider.class, null, "sCache")).clear();
	}

	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
