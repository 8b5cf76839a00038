/*
 * Shows the stored favorite stickers in a grid, shares one with another app on tap, and removes
 * one after confirmation on long press. loadFavorites hides and clears the grid, shows a progress
 * overlay and reads the store on a new thread. FavoritesRefreshHandler then runs on the thread
 * that built the view, installs the list and shows the grid again. The click listeners look items
 * up by grid position, so they depend on items being the list the adapter shows. A removal and a
 * package-selection callback each start a fresh load.
 */
package com.valratix.common.module;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valratix.animatedlovestickers.R;
import com.valratix.common.adapter.StickerAdapter;
import com.valratix.common.database.StickerDatabase;
import com.valratix.common.ui.AppUtils;
import com.valratix.common.ui.DialogFactory;
import com.valratix.common.widget.OnPackageSelectedListener;
import com.valratix.common.widget.StickerGridView;
import com.valratix.common.widget.StickerInfo;

import java.io.File;
import java.util.ArrayList;

public class FavoritesView extends LinearLayout implements
		OnPackageSelectedListener{
	private Context context;
	private StickerGridView gridView;
	private RelativeLayout progressBar;
	private ArrayList<StickerInfo> items;
	private StickerAdapter adapter;
	/**
	 * This database instance is separate from the one the pack panel uses to add favorites, so
	 * stickers added there appear here only after loadFavorites runs again.
	 */
	private StickerDatabase favoritesStore;
	private FavoritesRefreshHandler refreshHandler;
	/**
	 * Loads started so far. The handler takes only the newest load's list.
	 */
	private int loadCount;

	public FavoritesView(Context context) {
		super(context);
		inflate(getContext(), R.layout.content_tab04, this);
		this.context=context;
		// Created in the constructor, the handler is bound to the constructing thread's Looper.
		// The worker thread posts its result back to that thread.
		refreshHandler = new FavoritesRefreshHandler();
		favoritesStore = new StickerDatabase(this.getContext());
		progressBar = ((RelativeLayout) this.findViewById(R.id.tab04_progress_bar));
		gridView = (StickerGridView) this.findViewById(R.id.star_gridview);
		adapter = new StickerAdapter(getContext());
		items = new ArrayList<StickerInfo>();
		this.gridView.setAdapter(adapter);
		// Starts from an empty list so the grid has a valid adapter before the first load
		// finishes.
		this.gridView.getAdapter().setItems(items);
		this.gridView.getGridView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
											int position, long id) {
						// The sticker is first copied into the cache so it can be shared as a
						// file. If the copy returns null, the event is logged and nothing is sent.
						File file = AppUtils.saveGifToCache(context,
								items.get(position).index,
								items.get(position).name);
						if(file == null){
							AppUtils.trackEvent(context, "Exception", "ContentTab04View -setOnItemClickListener- SendTo", "imagename is null,return,nothing to do");
							return;
						}
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_STREAM, DialogFactory.getFileUri(context, file));
						// Lets the receiving app open the content URI built by getFileUri for this
						// file.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setType("image/*");
						try {
							getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.share)));
							AppUtils.trackEvent(context, "Fsend", "F", items.get(position).name);
						} catch(android.content.ActivityNotFoundException ex) {
							Toast.makeText(context, "There are no social apps installed.", Toast.LENGTH_SHORT).show();
						}
					}
				});
		this.gridView.getGridView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> adapterView,
												   View view, int position, long id) {
						// The name is captured before the dialog opens, so confirming removes that
						// sticker even if a reload replaces items in the meantime.
						final String name = items.get(position).name;
						Dialog dialog = AppUtils.showCommonDialog(
								getContext(),
								null,
								getContext().getString(R.string.deleteconfirmdialog_title),
								null,
								R.string.yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface,
														int which) {
										// A failure in tracking is only logged as another event
										// and does not stop the removal below.
										try {
											AppUtils.trackEvent(
													context,
													"ContentTab04View - setOnItemLongClickListener",
													"remove img from fav", name);
										} catch (Exception e) {
											AppUtils.trackEvent(
													context,
													"Exception",
													"ContentTab04View - setOnItemLongClickListener",
													e.getMessage());
										}
										favoritesStore.removeSticker(name);
										// Reloading after the removal makes the grid drop the
										// sticker. The dialog is dismissed afterwards.
										loadFavorites();
										dialogInterface.dismiss();
									}
								}, R.string.no,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface,
														int which) {

									}
								});
						// showCommonDialog may return null, in which case nothing is shown and
						// nothing is removed. Returning true consumes the long press, so no tap or
						// share follows it.
						if (dialog != null)
							dialog.show();
						return true;
					}
				});
		this.loadFavorites();
	}

	public void loadFavorites() {
		// The grid stays hidden and empty until the handler installs the new list. The counter is
		// bumped here on the view's thread, the same thread that compares it in the handler.
		gridView.setVisibility(View.GONE);
		gridView.getAdapter().clear();
		progressBar.setVisibility(View.VISIBLE);
		final int load = ++loadCount;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The worker reads into a new list and hands it on; only the handler assigns items,
				// so the list the grid and the click listeners read never changes under them.
				refreshHandler.obtainMessage(20, load, 0, favoritesStore.getStickers()).sendToTarget();
			}
		}).start();
	}

	@Override
	public void onPackageSelected(int id) {
		// The id is ignored; any selection reloads all favorites.
		loadFavorites();
	}

	/**
	 * Overrides dispatchMessage, so every message of the newest load refreshes the grid; the 20
	 * sent by loadFavorites is never checked.
	 */
	class FavoritesRefreshHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void dispatchMessage(Message msg) {
			// A load overtaken by a newer one is dropped, so its older list never shows.
			if (msg.arg1 != loadCount) return;
			// Items is assigned only here, on the handler's thread, so the adapter and the click
			// listeners always read the same list.
			items = (ArrayList<StickerInfo>) msg.obj;
			FavoritesView.this.gridView.getAdapter().setItems(items);
			progressBar.setVisibility(View.GONE);
			FavoritesView.this.gridView.setVisibility(View.VISIBLE);
		}

	}

}
