/*
 * Holds the views of one row in the edit list. The constructor inflates the row content into the
 * parent row view, looks up its children once and sets fixed sizes. The adapter then fills in the
 * name, image and status text. setEditMode switches between the move layout for visible packs and
 * the restore layout for hidden ones.
 */
package com.valratix.common.setting.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valratix.animatedlovestickers.R;
import com.valratix.common.ui.AppUtils;
import com.valratix.common.widget.ProgressBarHorizontalView;
import com.valratix.common.widget.StickerImageView;

public class StickerRowHolder {
	/**
	 * Position last bound by the adapter.
	 */
	public int position;

	// UI components
	private Context context;
	private TextView nameText;
	private StickerImageView stickerImage;
	private TextView deleteButton;
	private View moveButton;
	private View rootView;
	private View presentArea;
	private View stickerArea;
	private View newBadge;
	private View restoreButton;
	private View giftBadge;
	private View downloadIcon;
	private View downloadStatusArea;
	private ProgressBarHorizontalView downloadProgress;
	private TextView downloadStatusText;
	private View priceArea;
	private View priceCoinMark;
	private View arrowView;
	private View thumbnailArea;
	private LinearLayout mainContentArea;
	private boolean selected = false;
	private boolean editMode = false;

	public StickerRowHolder(Context context, ViewGroup parent) {
		this.context = context;
		// Inflated without a root, so it gets layout params only from addView; the height set at
		// the end of the constructor depends on this order.
		rootView = LayoutInflater.from(context).inflate(R.layout.edit_service_item_sub, null);
		parent.addView(rootView);
		// UI components init
		stickerArea = rootView.findViewById(R.id.edit_sticker_row_sticker_area_content);
		thumbnailArea = rootView.findViewById(R.id.edit_sticker_row_thumbnail_area);
		stickerImage = (StickerImageView)rootView.findViewById(R.id.edit_sticker_row_img);
		mainContentArea = (LinearLayout)rootView.findViewById(R.id.edit_sticker_row_main_content_area);
		deleteButton = (TextView)rootView.findViewById(R.id.edit_sticker_row_delete_btn);
		restoreButton = rootView.findViewById(R.id.edit_sticker_row_restore_btn);
		moveButton = rootView.findViewById(R.id.edit_sticker_row_move_btn);
		downloadIcon = rootView.findViewById(R.id.edit_sticker_row_download_icon);
		downloadStatusArea = rootView.findViewById(R.id.edit_sticker_row_download_status_area);
		downloadStatusText = (TextView)rootView.findViewById(R.id.edit_sticker_row_download_status_text);
		downloadProgress = (ProgressBarHorizontalView)rootView.findViewById(R.id.edit_sticker_row_download_status_progress_bar);
		nameText = (TextView)rootView.findViewById(R.id.edit_sticker_row_sticker_name_text);
		newBadge = rootView.findViewById(R.id.edit_sticker_row_new);
		arrowView = rootView.findViewById(R.id.edit_sticker_row_arrow);
		giftBadge = rootView.findViewById(R.id.edit_sticker_row_gift);
		presentArea = rootView.findViewById(R.id.edit_sticker_row_present_area);
		priceArea = rootView.findViewById(R.id.edit_sticker_row_price_area);
		priceCoinMark = rootView.findViewById(R.id.edit_sticker_row_price_coin_mark);

		// Hidden once here; no method of this holder shows it again.
		downloadStatusArea.setVisibility(View.GONE);
		this.resizeThumbnail();
		rootView.getLayoutParams().height = AppUtils.dpToPx(56.67f);
	}

	/**
	 * Normal thumbnail size, 42.67dp square. It is used at creation and whenever edit mode is
	 * turned off, so a recycled row shrinks back after showing the hidden list.
	 */
	public void resizeThumbnail() {
		thumbnailArea.getLayoutParams().height = AppUtils.dpToPx(42.67f);
		thumbnailArea.getLayoutParams().width = AppUtils.dpToPx(42.67f);
	}

	public void setImageResource(int resId) {
		stickerImage.setImageResource(resId);
	}

	public void setDeleteListener(View.OnClickListener onClickListener) {
		deleteButton.setOnClickListener(onClickListener);
	}

	/**
	 * The adapter passes the pack's sort number here.
	 */
	public void setDownloadStatus(String status) {
		downloadStatusText.setText(status);
	}

	/**
	 * Edit mode is for hidden packs. The drag handle is hidden, the button reads restore, and the
	 * thumbnail grows to 56.67dp, the full row height.
	 */
	public void setEditMode(boolean enable) {
		editMode = enable;
		if(editMode) {
			moveButton.setVisibility(View.GONE);
			deleteButton.setText(context.getString(R.string.restore_lower));
			thumbnailArea.getLayoutParams().height = AppUtils.dpToPx(56.67f);
			thumbnailArea.getLayoutParams().width = AppUtils.dpToPx(56.67f);
		} else {
			moveButton.setVisibility(View.VISIBLE);
			deleteButton.setText(context.getString(R.string.delete_lower));
			this.resizeThumbnail();
		}
	}

	public void setName(String name) {
		nameText.setText(name);
	}
}
