/*
 * Drives the main screen as a user would: the pack strip and first pack's grid on launch,
 * switching packs, sharing a sticker by tap, adding and removing favorites by long press, and the
 * history tab with its fifty-entry limit. Grids fill on worker threads, so each check waits
 * through await before reading the adapter. The helpers at the end tap a grid cell, call its
 * long-click listener, press the dialog's OK button and unwrap the shared intent from its chooser.
 */
package com.valratix.animatedlovestickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.valratix.common.database.StickerDatabase;
import com.valratix.common.module.HistoryView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class MainActivityTest extends AppTest {

	@Test
	public void openShowsPackStripAndFirstPack() throws Exception {
		final MainActivity activity = launch();
		// Ten packs are visible on a fresh launch, one strip button each, and the grid then fills
		// with the first pack's 100 stickers, love_1 to love_100.
		assertEquals(10, strip(activity).getChildCount());
		await(() -> grid(activity).getAdapter().getCount() == 100);
		GridView grid = grid(activity);
		assertEquals("love_1.gif", nameAt(grid, 0));
		assertEquals("love_100.gif", nameAt(grid, 99));
		// the image loader puts the sticker into its cell
		await(() -> ((ImageView) grid.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void pickingAPackShowsItsStickersAndMarksItsButton() throws Exception {
		final MainActivity activity = launch();
		ImageView kiss = packButton(activity, 1);
		// Happy, then Kiss at once: only Kiss's stickers stay, once both loads are done
		packButton(activity, 7).performClick();
		kiss.performClick();
		await(() -> grid(activity).getAdapter().getCount() == 44);
		// The pause and extra idle give the earlier Happy load time to finish, so a late result
		// that replaced Kiss's grid would make the count check below fail.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(44, grid(activity).getAdapter().getCount());
		assertEquals("kiss_1.gif", nameAt(grid(activity), 0));
		assertEquals("kiss_44.gif", nameAt(grid(activity), 43));
		// The chosen pack's button is disabled, which marks it, while the others, such as the
		// first, stay enabled.
		assertFalse(kiss.isEnabled());
		assertTrue(packButton(activity, 0).isEnabled());
	}

	@Test
	public void tappingAStickerSharesItsGifAndRecordsIt() throws Exception {
		MainActivity activity = launch();
		tap(activity, 0);
		// A tap starts a chooser around an ACTION_SEND whose stream is a content URI under the
		// app's FileProvider authority.
		Intent send = sharedIntent(activity);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		assertEquals("com.valratix.animatedlovestickers.fileprovider", uri.getAuthority());
		// The shared file is a byte-for-byte copy of the sticker's raw resource, kept in the cache
		// folder under one fixed name.
		File copy = new File(activity.getCacheDir(), "animatedls.gif");
		try (InputStream gif = activity.getResources().openRawResource(R.drawable.love_1)) {
			assertArrayEquals(gif.readAllBytes(), Files.readAllBytes(copy.toPath()));
		}
		// After a single tap the tapped sticker is the whole history string.
		assertEquals("love_1.gif", HistoryView.getHistoryString());
	}

	@Test
	public void favoritesAreAddedListedSharedAndRemoved() throws Exception {
		final MainActivity activity = launch();
		await(() -> grid(activity).getAdapter().getCount() == 100);
		// Position 2 of the Love grid is love_3.gif; the long press asks in a dialog, and yes
		// confirms storing it as a favorite.
		assertTrue(longPress(grid(activity), 2));
		yes();
		StickerDatabase store = new StickerDatabase(activity);
		assertTrue(store.containsSticker("love_3.gif"));
		// an existing favorite offers nothing, and its long press shares nothing either
		Dialog offered = ShadowDialog.getLatestDialog();
		assertTrue(longPress(grid(activity), 2));
		// No new dialog appeared, so the latest one is still the dialog from the first long press.
		assertSame(offered, ShadowDialog.getLatestDialog());

		// tab04 shows the favorites, here just the one stored sticker.
		activity.findViewById(R.id.emojidialog_tab04).performClick();
		await(() -> grid(activity).getAdapter().getCount() == 1);
		assertEquals("love_3.gif", nameAt(grid(activity), 0));
		tap(activity, 0);
		assertNotNull(sharedIntent(activity).getParcelableExtra(Intent.EXTRA_STREAM));
		// In the favorites grid a long press offers removal, and confirming it empties both the
		// grid and the store.
		assertTrue(longPress(grid(activity), 0));
		yes();
		await(() -> grid(activity).getAdapter().getCount() == 0);
		assertFalse(store.containsSticker("love_3.gif"));
	}

	@Test
	public void historyListsNewestFirstSharesAndRemoves() throws Exception {
		final MainActivity activity = launch();
		// Three taps share love_1, love_2 and love_3 in that order, so the history tab lists them
		// newest first.
		for (int i = 0; i < 3; i++) {
			tap(activity, i);
		}
		activity.findViewById(R.id.emojidialog_history).performClick();
		await(() -> grid(activity).getAdapter().getCount() == 3);
		assertEquals("love_3.gif", nameAt(grid(activity), 0));
		assertEquals("love_1.gif", nameAt(grid(activity), 2));
		shadowOf(activity).getNextStartedActivity();
		tap(activity, 1);
		assertNotNull(sharedIntent(activity).getParcelableExtra(Intent.EXTRA_STREAM));
		// removing the oldest leaves just the others
		assertTrue(longPress(grid(activity), 2));
		yes();
		await(() -> grid(activity).getAdapter().getCount() == 2);
		// Position 2 was love_1.gif, the oldest; the history string keeps the remaining names
		// oldest first, the reverse of the grid's order.
		assertEquals("love_2.gif", nameAt(grid(activity), 1));
		assertEquals("love_2.gif,love_3.gif", HistoryView.getHistoryString());
	}

	@Test
	public void historyKeepsTheNewestFiftyOnce() throws Exception {
		launch();
		// Fifty-one distinct names, then a repeat of the newest: love_1 falls out at the cap of
		// fifty, and the repeat adds no second entry.
		for (int i = 1; i <= 51; i++) {
			HistoryView.addHistory("love_" + i + ".gif");
		}
		HistoryView.addHistory("love_51.gif");
		String[] names = HistoryView.getHistoryString().split(",");
		assertEquals(50, names.length);
		assertEquals("love_2.gif", names[0]);
		assertEquals("love_51.gif", names[49]);
		// an empty name removes nothing, and nor does a blank favorite get stored
		HistoryView.removeHistory("");
		assertEquals(50, HistoryView.getHistoryString().split(",").length);
		// addSticker refuses a blank name by returning false.
		assertFalse(new StickerDatabase(MainActivity.activity).addSticker(" "));
	}

	private static ImageView packButton(MainActivity activity, int index) {
		return (ImageView) strip(activity).getChildAt(index).findViewById(R.id.cs_mypackage_item_imgbtn);
	}

	/**
	 * Waits for both adapter items and laid-out cells, because performItemClick needs the cell
	 * view; the position also serves as the row id.
	 */
	private static void tap(final MainActivity activity, int position) throws Exception {
		await(() -> grid(activity).getAdapter().getCount() > 0 && grid(activity).getChildCount() > 0);
		GridView grid = grid(activity);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static boolean longPress(GridView grid, int position) {
		// Calls the grid's long-click listener directly instead of sending touches, and returns
		// whether it consumed the press.
		return grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
	}

	private static void yes() {
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok_btn).performClick();
	}

	private static Intent sharedIntent(MainActivity activity) {
		// Every share goes through a chooser, and the ACTION_SEND intent rides in its EXTRA_INTENT
		// extra.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
