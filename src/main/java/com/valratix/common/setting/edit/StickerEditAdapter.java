/*
 * Backs the rows of the edit list. It keeps the list it is given, so removeAt and insertAt change
 * the caller's list and then redraw. In editing mode a row's button asks the DragListView to
 * remove the row at once. Otherwise it first shows a yes/no dialog, and it does nothing when only
 * one pack is left.
 */
package com.valratix.common.setting.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valratix.animatedlovestickers.R;
import com.valratix.common.model.StickerPack;
import com.valratix.common.config.AppLinks;
import com.valratix.common.ui.AppUtils;
import com.valratix.library.dglist.DragListView;

import java.util.ArrayList;

public class StickerEditAdapter extends BaseAdapter {
	private ArrayList<StickerPack> items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * True while the hidden list is shown; rows then get restore buttons and remove without a
	 * dialog.
	 */
	private boolean editing = false;

	public StickerEditAdapter(Context context, ArrayList<StickerPack> items) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.items = items;
	}

	public void removeAt(int which) {
		items.remove(which);
		notifyDataSetChanged();
	}

	public void insertAt(StickerPack item, int which) {
		items.add(which, item);
		notifyDataSetChanged();
	}

	public void setItems(ArrayList<StickerPack> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	public void setEditing(boolean edit) {
		editing = edit;
	}

	public boolean isEditing() {
		return this.editing;
	}

	public StickerPack getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		StickerRowHolder row;
		// A new row view gets a StickerRowHolder as its tag and a recycled one reuses it.
		// Listeners are bound again on every call, so the captured position always matches the
		// row.
		if (view == null) {
			view = inflater.inflate(R.layout.edit_service_item, null);
			row = new StickerRowHolder(this.context, (ViewGroup) view);
			view.setTag(row);
		} else {
			row = (StickerRowHolder) view.getTag();
		}

		if(editing) {
			row.setEditMode(true);
			row.setDeleteListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((DragListView)parent).removeItem(position);
				}
			});
		} else {
			row.setEditMode(false);
			row.setDeleteListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The last visible pack cannot be hidden, so the click is ignored.
					if(!editing && items.size()==1) {
						return;
					}

					Dialog dialog = AppUtils.showCommonDialog(context, null, null
							, context.getString(R.string.edit_sticker_delete_message)
							, R.string.yes
							, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									((DragListView)parent).removeItem(position);
								}
							}
							, R.string.no
							, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}
					);
					if(dialog != null) {
						dialog.show();
					}
				}
			});
		}

		row.position = position;
		row.setName(getItemAt(position).stickersName);
		row.setImageResource(AppUtils.getDrawableId(context, getItemAt(position).tabIconName + AppLinks.TAP_ACTION));
		// The status text shows the pack's 1-based sort number.
		row.setDownloadStatus("" + getItemAt(position).sortInList);
		return view;
	}
}
