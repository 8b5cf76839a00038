/*
 * Shows the stickers of one pack at a time in a grid, with a horizontal pack strip that reports
 * picks back through onPackageSelected. loadStickers clears the grid, shows the progress overlay
 * and builds the chosen pack's list on a worker thread with fillStickers. MyPackageRefreshHandler
 * then installs the newest load's list on the view's thread. A tap notifies MainActivity, copies
 * the sticker to the cache, records it in the history and opens a share chooser. A long press
 * offers to add the sticker to the favorites store.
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

import com.valratix.animatedlovestickers.MainActivity;
import com.valratix.animatedlovestickers.R;
import com.valratix.common.adapter.StickerAdapter;
import com.valratix.common.model.StickerPack;
import com.valratix.common.database.StickerDatabase;
import com.valratix.common.ui.AppUtils;
import com.valratix.common.ui.DialogFactory;
import com.valratix.common.widget.CSHorizontalScrollView;
import com.valratix.common.widget.OnPackageSelectedListener;
import com.valratix.common.widget.StickerGridView;
import com.valratix.common.widget.StickerInfo;

import java.io.File;
import java.util.ArrayList;

public class MyPackageView extends LinearLayout implements
		OnPackageSelectedListener {
	private Context context;
	private StickerGridView gridView;
	private RelativeLayout progressBar;
	/**
	 * Visible pack groups, indexed by the id the pack strip reports. Loaded on first need by
	 * fillStickers on the worker thread, and re-read by reload.
	 */
	private ArrayList<StickerPack> packs;
	private StickerAdapter adapter;
	private ArrayList<StickerInfo> items;
	private StickerDatabase store;
	private MyPackageRefreshHandler refreshHandler;
	/**
	 * Loads started so far. The handler takes only the newest load's list.
	 */
	private int loadCount;
	private CSHorizontalScrollView packScroll;

	public MyPackageView(Context context) {
		super(context);
		inflate(getContext(), R.layout.content_tab05, this);
		this.context=context;
		refreshHandler = new MyPackageRefreshHandler();
		store = new StickerDatabase(this.getContext());
		progressBar = ((RelativeLayout) this.findViewById(R.id.tab05_progress_bar));
		gridView = (StickerGridView) this.findViewById(R.id.tab05_gridview);
		packScroll = ((CSHorizontalScrollView) this.findViewById(R.id.pkg_content));
		// This view receives the strip's pack picks through onPackageSelected, which loads the
		// chosen pack.
		packScroll.setOnClickMyPackageListener(this);
		adapter = new StickerAdapter(getContext());
		items = new ArrayList<StickerInfo>();
		this.gridView.setAdapter(adapter);
		this.gridView.getAdapter().setItems(items);
		this.gridView.getGridView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					// The context is cast to MainActivity, so this view must be created with that
					// activity as its context.
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
											int position, long id) {
						((MainActivity) MyPackageView.this.context).onStickerClicked();
						File file = AppUtils.saveGifToCache(context,
								items.get(position).index,
								items.get(position).name);
						// A null file means the cache copy failed. The event is logged with the
						// sticker's name, and neither the history nor a share is touched.
						if (file == null) {
							AppUtils.trackEvent(context, "NullException", "05-page",
									"imagename is null,return: filename is" + items.get(position).name);
							return;
						}
						// The history is recorded before the chooser opens, so the entry stays
						// even if the user cancels or no app can receive it.
						HistoryView.addHistory(items.get(position).name);
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_STREAM, DialogFactory.getFileUri(context, file));
						// Lets the receiving app read the content URI built by getFileUri.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setType("image/*");
						try {
							getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.share)));
							AppUtils.trackEvent(context, "05view-v7", "sendto", items.get(position).name);
						} catch(android.content.ActivityNotFoundException ex) {
							Toast.makeText(context, "There are no social apps installed.", Toast.LENGTH_SHORT).show();
						}
					}
				});
		this.gridView.getGridView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView,
												   View view, int position, long id) {
						// An existing favorite consumes the long press, so no item click (a share)
						// follows it.
						final String name = items.get(position).name;
						// already a favorite: nothing to offer
						if (store.containsSticker(name)) return true;
						Dialog dialog = AppUtils.showCommonDialog(
								getContext(),
								null,
								getContext().getString(R.string.add_to_favorites_description),
								null,
								R.string.yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface,
														int which) {
										// A failure in tracking is only logged and does not stop
										// the sticker from being added.
										try {
											AppUtils.trackEvent(context,
													"ContentTab05View - setOnItemLongClickListener",
													"Add to Fav", name);
										} catch (Exception e) {
											AppUtils.trackEvent(
													context,
													"Exception",
													"ContentTab05View - setOnItemLongClickListener - AddtoFav",
													e.getMessage());
										}
										// The favorites panel shows the new sticker only after its
										// next load, which CSBarView starts on each favorites tab
										// click.
										store.addSticker(name);
										dialogInterface.dismiss();
									}
								}, R.string.no,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface,
														int which) {

									}
								});
						// With a null dialog, nothing is added.
						if (dialog != null)
							dialog.show();
						return true;
					}
				});
		// the first package is shown by default
		this.loadStickers(0);
	}
	private void loadStickers(final int i){
		// Returns the grid to the top so a new pack starts at its first row. Unlike the other
		// panels, the grid is not hidden while loading.
		gridView.scrollTo(0, 0);
		this.gridView.getAdapter().clear();
		progressBar.setVisibility(View.VISIBLE);
		// Bumped on the calling thread so the handler can tell which load is newest. Each call
		// gets a higher number than any load still running.
		final int load = ++loadCount;
		new Thread(new Runnable() {
			public void run() {
				// Each load fills its own list, so loads running at once never mix their stickers.
				ArrayList<StickerInfo> loaded = new ArrayList<StickerInfo>();
				fillStickers(i, loaded);
				// The handler does not read the 18; any message of the newest load triggers the
				// refresh.
				refreshHandler.obtainMessage(18, load, 0, loaded).sendToTarget();
			}
		}).start();
	}
	public void reload() {
		// The strip is refreshed and packs is re-read before loadStickers(0), so the worker builds
		// the first pack from the new group list.
		this.packScroll.refreshPackages();
		this.packScroll.scrollToStart();
		this.packs = store.getVisibleGroups();
		this.loadStickers(0);
	}
	public void addPack(String tab) {
		packScroll.addPackage(tab);
	}

	@Override
	public void onPackageSelected(int id) {
		this.loadStickers(id);
	}

	public void removePack(String tab) {
		packScroll.removePackage(tab);
	}

	/**
	 * The id must be a valid index into packs. When packs is empty, it is read from the store once
	 * more before get is called.
	 */
	public void fillStickers(int id, ArrayList<StickerInfo> items) {
		if(packs==null||packs.size()==0)
			this.packs = store.getVisibleGroups();
		StickerPack stickerPack = packs.get(id);
		// Both ends are inclusive: startIndex 1 and endIndex 3 with prefix "s" give s1, s2, s3.
		// The drawable is looked up without an extension, while the item name gets ".gif".
		for (int i = stickerPack.startIndex; i <= stickerPack.endIndex; i++) {
			String name = stickerPack.remark + String.valueOf(i);
			items.add(new StickerInfo(AppUtils.getDrawableId(getContext(),
					name), name + ".gif"));
		}
	}

	class MyPackageRefreshHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void dispatchMessage(Message msg) {
			// A load overtaken by a newer one, as when packs are picked quickly, is dropped.
			if (msg.arg1 != loadCount) return;
			// Items is assigned only here, so the tap and long-press listeners index the same list
			// the adapter shows.
			items = (ArrayList<StickerInfo>) msg.obj;
			MyPackageView.this.gridView.getAdapter().setItems(items);
			progressBar.setVisibility(View.GONE);
			MyPackageView.this.gridView.setVisibility(View.VISIBLE);
		}

	}

}
