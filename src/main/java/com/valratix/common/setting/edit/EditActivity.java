/*
 * Lets the user reorder, hide and restore sticker packs. onCreate loads the visible packs from
 * StickerDatabase and binds them to a DragListView through one StickerEditAdapter. The adapter
 * holds the list it is given, so its removals change stickers or removedStickers in place. The
 * restore button swaps the adapter between the visible and the hidden list, and the remove
 * listener reads the adapter's editing flag to tell which list a removal came from. Dragging
 * changes sortInList only in memory; onSettingClose writes the visible order and closes.
 */
package com.valratix.common.setting.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.valratix.animatedlovestickers.R;
import com.valratix.common.model.StickerPack;
import com.valratix.common.controller.BaseActivity;
import com.valratix.common.database.StickerDatabase;
import com.valratix.common.ui.AppUtils;
import com.valratix.library.dglist.DragController;
import com.valratix.library.dglist.DragListView;

import java.util.ArrayList;

public class EditActivity extends BaseActivity {

	private DragListView listView;
	private StickerEditAdapter stickerAdapter;
	private DragController dragManager;
	private int dragMode = 0;
	private boolean floatAnimated = false;
	private int sortMode = 0;
	private boolean autoScroll = true;
	private boolean dragEnabled = true;
	private StickerDatabase stickerStore;
	private ArrayList<StickerPack> stickers;
	private ArrayList<StickerPack> removedStickers;
	/**
	 * While the button is visible, true means the visible list is shown and a click switches to
	 * the hidden packs; false means the hidden list is shown.
	 */
	private boolean restoreMode = false;
	private TextView titleView;
	private Button restoreButton;

	/**
	 * The click handler uses listView and stickerAdapter, which setupListView creates. The button
	 * starts visible only when at least one pack is hidden.
	 */
	private void setupRestoreButton() {
		removedStickers = stickerStore.getHiddenGroups();
		restoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(restoreMode) {
					// Switch to the hidden list: dragging is turned off, and editing=true makes
					// rows show restore buttons and tells removeListener that a removal is a
					// restore.
					restoreMode = false;
					restoreButton.setText(getString(R.string.edit));
					if(listView.isDragEnabled()) {
						listView.setDragEnabled(false);
					}
					stickerAdapter.setEditing(true);
					stickerAdapter.setItems(removedStickers);
				} else {
					restoreMode = true;
					restoreButton.setText(getString(R.string.restore));

					if(!listView.isDragEnabled()) {
						listView.setDragEnabled(true);
					}
					if(removedStickers==null || removedStickers.size()==0) {
						// No hidden item, hide restore button
						restoreButton.setVisibility(View.GONE);
					}

					stickerAdapter.setEditing(false);
					stickerAdapter.setItems(stickers);
				}
			}
		});
		if(removedStickers==null || removedStickers.size()==0) {
			restoreButton.setVisibility(View.GONE);
		} else {
			restoreMode = true;
			restoreButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Drags start only from a row's move button, which StickerRowHolder hides in edit mode.
	 */
	public DragController createDragManager(DragListView listView) {
		DragController manager = new DragController(listView);
		manager.setDragHandleId(R.id.edit_sticker_row_move_btn);
		manager.setFloatAnimated(floatAnimated);
		manager.setAutoScroll(autoScroll);
		manager.setDragMode(dragMode);
		manager.setSortMode(sortMode);
		return manager;
	}

	private DragListView.DropListener dropListener = new DragListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from == to) return;
			StickerPack item = stickerAdapter.getItemAt(from);
			stickerAdapter.removeAt(from);
			stickerAdapter.insertAt(item,to);
			// Only rows between the two positions shift, so only they are renumbered. Example:
			// moving from 3 to 1 turns A,B,C,D into A,D,B,C and sets positions 1 to 3 to the
			// numbers 2, 3 and 4.
			if(from>to) {
				for(int i=to;i<=from;i++) {
					stickerAdapter.getItemAt(i).sortInList = i+1;
				}
			} else {
				for(int i=from;i<=to;i++) {
					stickerAdapter.getItemAt(i).sortInList = i+1;
				}
			}
		}
	};

	private DragListView.RemoveListener removeListener = new DragListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// When editing is true the hidden list is shown, so which indexes removedStickers.
			if(stickerAdapter.isEditing()) {
				// remove from hidden list, it means "append"
				// Orders are 1-based, so the appended pack takes the one after the last visible pack.
				if(stickerStore.updateVisibility(removedStickers.get(which).id, 1, stickers.size() + 1)) {
					Intent intent = new Intent();
					intent.putExtra("com_valratix_animatedlovestickers_remove_pkg_name", removedStickers.get(which).tabIconName);
					intent.setAction("com_valratix_animatedlovestickers_append_tab_ontop_action");
					sendBroadcast(intent);
					try {
						AppUtils.trackEvent(EditActivity.this, "EditActivity - RestoreType", "append", removedStickers.get(which).tabIconName);
					} catch(Exception e) {
						AppUtils.trackEvent(EditActivity.this, "Exception", "EditActivity.onRemoveListener-append", e.getMessage());
					}

					if(stickers==null) {
						stickers = new ArrayList<StickerPack>();
					}
					removedStickers.get(which).sortInList = stickers.size() + 1;
					// Change from removed list into visible list
					stickers.add(removedStickers.get(which));

					// Must come last: the adapter holds removedStickers itself, so this drops the
					// pack from the hidden list, and the get(which) calls above would then reach
					// the next pack.
					stickerAdapter.removeAt(which);
				}
			} else {
				// Hiding a pack stores visibility 0 and order -1, matching the sortInList set
				// below.
				if(stickerStore.updateVisibility(stickers.get(which).id, 0, -1)) {
					Intent intent = new Intent();
					intent.putExtra("com_valratix_animatedlovestickers_remove_pkg_name", stickers.get(which).tabIconName);
					intent.setAction("com_valratix_animatedlovestickers_remove_tab_ontop_action");
					sendBroadcast(intent);
					try {
						AppUtils.trackEvent(EditActivity.this, "EditActivity - RemoveType", "remove", stickers.get(which).tabIconName);
					} catch(Exception e) {
						AppUtils.trackEvent(EditActivity.this, "Exception", "EditActivity.onRemoveListener-remove", e.getMessage());
					}

					if(removedStickers==null) {
						removedStickers = new ArrayList<StickerPack>();
					}
					stickers.get(which).sortInList = -1;
					// Change from visible list into removed list
					removedStickers.add(stickers.get(which));

					if(restoreButton.getVisibility()!=View.VISIBLE) {
						// Have items here so we set restore mode to true
						restoreMode = true;
						restoreButton.setVisibility(View.VISIBLE);
					}

					// The adapter holds stickers, so this removes the pack from the visible list.
					// Example: with packs numbered 1 to 4, hiding index 1 leaves three and
					// renumbers indexes 1 and 2 to 2 and 3.
					stickerAdapter.removeAt(which);
					// Update indexes
					if(which!=stickerAdapter.getCount()) {
						for(int i=which;i<stickerAdapter.getCount();i++) {
							stickerAdapter.getItemAt(i).sortInList = i + 1;
						}
					}
				}
			}
		}
	};

	/**
	 * Needs stickers loaded first, since the adapter is built on that list. The header reuses the
	 * row layout with its description area shown.
	 */
	public void setupListView() {
		listView = (DragListView) findViewById(R.id.listview);
		dragManager = createDragManager(listView);
		listView.setFloatViewManager(dragManager);
		listView.setOnTouchListener(dragManager);
		listView.setDragEnabled(dragEnabled);
		listView.setRemoveListener(removeListener);

		// Header view
		View entry = LayoutInflater.from(this).inflate(R.layout.edit_service_item, null);
		entry.findViewById(R.id.edit_sticker_row_edit_desc_area).setVisibility(View.VISIBLE);
		listView.addHeaderView(entry);

		stickerAdapter = new StickerEditAdapter(this, stickers);
		listView.setAdapter(stickerAdapter);
		listView.setDragEnabled(true);
		listView.setDropListener(dropListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_edit);

		titleView = (TextView)findViewById(R.id.h_title);
		titleView.setText(R.string.settings_editstickers);

		restoreButton = (Button)findViewById(R.id.restore_btn);
		restoreButton.setVisibility(View.GONE);

		stickerStore = new StickerDatabase(this);
		// Loaded before setupListView hands this list to the adapter.
		stickers = stickerStore.getVisibleGroups();
		setupListView();
		setupRestoreButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the order and consumes the key; if onSettingClose throws, the key falls
		// through to the default handling.
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				try {
					onSettingClose(null);
					return true;
				} catch(Exception e) { }
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The view argument is not read, so the back key passes null. Only the visible list's order is
	 * written, and a broadcast tells other screens to refresh before the activity finishes.
	 */
	public void onSettingClose(View view) {
		stickerStore.updateSortOrder(stickers);
		Intent intent = new Intent();
		intent.setAction("com_valratix_animatedlovestickers_sort_refresh_list_action");
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Google Analytics
		try {
			// A failure is sent as an analytics event instead of breaking the lifecycle.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		} catch(Exception e) {
			AppUtils.trackEvent(this, "Exception", "SettingsActivity.onStart().reportActivityStart", e.getMessage());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Google Analytics
		try {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		} catch(Exception e) {
			AppUtils.trackEvent(this, "Exception", "SettingsActivity.onStop().reportActivityStop", e.getMessage());
		}
	}
}
