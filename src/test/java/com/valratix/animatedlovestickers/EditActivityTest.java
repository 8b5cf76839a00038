package com.valratix.animatedlovestickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.valratix.common.database.StickerDatabase;
import com.valratix.common.model.StickerPack;
import com.valratix.common.setting.SettingActivity;
import com.valratix.common.setting.edit.EditActivity;
import com.valratix.common.widget.StickerPackageItem;
import com.valratix.library.dglist.DragListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

public class EditActivityTest extends AppTest {

	@Test
	public void packsAreHiddenRestoredAndReordered() throws Exception {
		final MainActivity main = launch();
		EditActivity edit = openEdit(main);
		DragListView list = (DragListView) edit.findViewById(R.id.listview);

		// delete Love after Yes: the strip drops its button
		row(list, 0).findViewById(R.id.edit_sticker_row_delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok_btn).performClick();
		layout();
		assertEquals(9, strip(main).getChildCount());
		assertEquals("tab_kiss_", packName(main, 0));

		// the restore button lists the hidden pack; restoring it brings its button back
		edit.findViewById(R.id.restore_btn).performClick();
		layout();
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
		row(list, 0).findViewById(R.id.edit_sticker_row_delete_btn).performClick();
		layout();
		assertEquals(10, strip(main).getChildCount());
		assertEquals("tab_love_", packName(main, 9));
		// each button's tag is its place, and the restored pack sorts last before closing too
		for (int i = 0; i < 10; i++) {
			assertEquals(i, ((StickerPackageItem) strip(main).getChildAt(i)).getButtonTag());
		}
		ArrayList<String> stored = new StickerDatabase(main).getTabIconNames(main);
		assertEquals("tab_love_", stored.get(9));
		edit.findViewById(R.id.restore_btn).performClick();
		layout();

		// drag Kiss by its handle onto Rose's row, then close: the strip follows the new order
		drag(list, row(list, 0), row(list, 3));
		edit.findViewById(R.id.settings_edit_close_btn).performClick();
		layout();
		String[] order = {"tab_hi_", "tab_lover_", "tab_rose_", "tab_kiss_", "tab_fight_"};
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], packName(main, i));
		}
		assertEquals("tab_love_", packName(main, 9));
		await(() -> grid(main).getAdapter().getCount() == 34);
		assertEquals("hi_1.gif", nameAt(grid(main), 0));
	}

	@Test
	public void theLastVisiblePackCannotBeDeleted() throws Exception {
		MainActivity main = launch();
		StickerDatabase store = new StickerDatabase(main);
		for (StickerPack pack : store.getVisibleGroups()) {
			if (pack.sortInList > 0) store.updateVisibility(pack.id, 0, -1);
		}
		EditActivity edit = openEdit(main);
		DragListView list = (DragListView) edit.findViewById(R.id.listview);
		row(list, 0).findViewById(R.id.edit_sticker_row_delete_btn).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, store.getVisibleGroups().size());
		assertEquals(9, store.getHiddenGroups().size());
	}

	/** Settings button on the main screen, then the edit row of the settings. */
	private static EditActivity openEdit(MainActivity main) {
		main.findViewById(R.id.set_layout_go).performClick();
		Intent settings = shadowOf(main).getNextStartedActivity();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
		setting.onSettingEdit(null);
		Intent edit = shadowOf(setting).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		EditActivity activity = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
		layout();
		return activity;
	}

	/** Runs the main looper past the next frame, so lists lay out their changed rows. */
	private static void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The list row of the adapter's position, the header row not counted. */
	private static View row(DragListView list, int position) {
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	private static String packName(MainActivity main, int index) {
		return ((StickerPackageItem) strip(main).getChildAt(index)).getResourceStr();
	}

	/** Presses the row's move handle, moves the finger to the target row and lets go there. */
	private static void drag(DragListView list, View from, View to) {
		Rect handle = new Rect();
		View move = from.findViewById(R.id.edit_sticker_row_move_btn);
		move.getDrawingRect(handle);
		list.offsetDescendantRectToMyCoords(move, handle);
		float y = to.getTop() + to.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY(), 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, handle.centerX(), y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, handle.centerX(), y, 0));
	}
}
