/*
 * Feeds a grid or list of square sticker cells from a replaceable list of StickerInfo items.
 * setItems and clear swap that list and ask for a redraw, and the read methods treat a null list
 * as empty. Each cell is a StickerImageView whose image Glide loads from the item and whose tag
 * holds that item.
 */
package com.valratix.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valratix.animatedlovestickers.R;
import com.valratix.common.controller.BaseActivity;
import com.valratix.common.ui.DisplayUtil;
import com.valratix.common.widget.StickerImageView;
import com.valratix.common.widget.StickerInfo;

import java.util.List;

public class StickerAdapter extends BaseAdapter {

    private Context context;
    private List<StickerInfo> items;
    private int cellSize;

    public StickerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null instead of throwing when the list is null or the position is out of range, so
     * getView can fall back to the error sticker.
     */
    public StickerInfo getSticker(int position) {
        StickerInfo info = null;
        try {
            info = items.get(position);
        } catch (Exception e) {

        }
        return info;
    }

    public void clear() {
        items = null;
        notifyDataSetChanged();
    }

    public void setItems(List<StickerInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSticker(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        StickerImageView view;

        // A recycled cell is reused only if it is a StickerImageView, and layout, scale type and
        // background are set only when a cell is created.
        if (convertView != null && convertView instanceof StickerImageView) {
            view = (StickerImageView)convertView;
        } else {
            view = new StickerImageView(BaseActivity.context);
            // The size is computed on the first new cell and kept while nonzero, so every cell
            // gets the same square size.
            if (cellSize == 0) {
                cellSize = DisplayUtil.dpToPx(71.28F);
            }

            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(cellSize, cellSize);
            view.setLayoutParams(layoutParams);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setBackgroundResource(R.drawable.eskdialog_sticker_icon_bg);
        }
        StickerInfo sticker = getSticker(position);
        if (sticker == null) {
            view.showErrorSticker();
            view.setTag(null);
        }
        else {
            // setTag can be used here because BaseApplication gives Glide its own tag id, and a
            // recycled cell is retagged with the sticker it now shows.
            Glide.with(context).load(sticker.index).into(view);
            view.setTag(sticker);
        }

        return view;
    }

}
