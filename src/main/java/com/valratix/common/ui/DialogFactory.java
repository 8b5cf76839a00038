/*
 * Builds the share dialog, a layout with seven tappable rows. Each row gets a ButtonClickListener
 * that dismisses the dialog and sends its ButtonType code to one shared listener, so the caller
 * tells the options apart by the which value. The third row depends on AppUtils.getLanguageCode:
 * its icon, text and code change for "KO" and "JA". getFileUri turns a file into a content URI
 * through the app's FileProvider authority.
 */
package com.valratix.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valratix.animatedlovestickers.R;
import com.valratix.common.controller.BaseActivity;

import java.io.File;

public class DialogFactory
{
	/**
	 * Each constant's code is the which value passed to the listener. The codes run from 1 to 9
	 * with no repeats, so callers can switch on them.
	 */
	public static enum ButtonType {
		WHATSAPP(1), FBMESSENGER(2), INSTAGRAM(3), SMS(4), FB(5), OTHER(6), MAKE_SHAPE(7), KAKAOTALK(8), LINE(9);
		
		public int code;
		ButtonType(int code) {
			this.code = code;
		}
	};

	/**
	 * 显示对话框
	 */
	public static Dialog showDialog(final Context context, int iconResId,
			String title, String content, final DialogInterface.OnClickListener listener, int previewId)
	{
		// A null context or a finishing activity gives null, and nothing is built. Otherwise the
		// caller must call show() on the returned dialog.
		if (!isActivityAlive(context))
		{
			return null;
		}
		final Dialog dialog = new Dialog(context, R.style.TransparentDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.common_dialog_v2);
		// Non-positive ids leave the icon and the preview image at their layout defaults.
		if (iconResId > 0)
		{
			ImageView icon = (ImageView) dialog
					.findViewById(R.id.common_dialog_image_view);
			icon.setImageResource(iconResId);
			icon.setVisibility(View.VISIBLE);
		}
		
		if(previewId > 0) {
			ImageView previewImg = (ImageView) dialog.findViewById(R.id.preview_img);
			previewImg.setImageResource(previewId);
		}
		
		if (!AppUtils.isEmpty(title))
		{
			TextView titleView = (TextView) dialog.findViewById(R.id.common_dialog_title_text);
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		if (!AppUtils.isEmpty(content))
		{
			TextView contentView = (TextView) dialog.findViewById(R.id.common_dialog_content_text);
			// Same body styling as AppUtils.showCommonDialog. The padding uses
			// BaseActivity.context, not the context passed in.
			contentView.setTextSize(15.67f);
			contentView.setTextColor(Color.parseColor("#696969"));
			LinearLayout contentLayout = (LinearLayout) dialog.findViewById(R.id.common_dialog_content_area);
			if(contentLayout != null) {
				contentLayout.setPadding(0, DisplayUtil.dpToPx(BaseActivity.context, 9f), 0, DisplayUtil.dpToPx(BaseActivity.context, 9f));
			}
			contentView.setText(content);
			contentView.setVisibility(View.VISIBLE);
		}
		
		// The first two rows report WHATSAPP (1) and FBMESSENGER (2).
		View btn = dialog.findViewById(R.id.common_dialog_first_btn_layout);
		btn.setOnClickListener(new ButtonClickListener(dialog, listener, ButtonType.WHATSAPP));
		
		btn = dialog.findViewById(R.id.common_dialog_second_btn_layout);
		btn.setOnClickListener(new ButtonClickListener(dialog, listener, ButtonType.FBMESSENGER));
		
		String langCode = AppUtils.getLanguageCode(context);
		// For "KO", the third row gets icon_kakao and reports KAKAOTALK (8). For "JA", it gets
		// icon_line and reports LINE (9).
		if(langCode.equals("KO")) {
			btn = dialog.findViewById(R.id.common_dialog_third_btn_layout);
			ImageView leftIcon = (ImageView) btn.findViewById(R.id.third_left_icon);
			leftIcon.setImageResource(R.drawable.icon_kakao);
			TextView text = (TextView) btn.findViewById(R.id.third_btn_txt);
			text.setText("KakaoTalk");
			btn.setOnClickListener(new ButtonClickListener(dialog, listener, ButtonType.KAKAOTALK));
		} else if(langCode.equals("JA")) {
			btn = dialog.findViewById(R.id.common_dialog_third_btn_layout);
			ImageView leftIcon = (ImageView) btn.findViewById(R.id.third_left_icon);
			leftIcon.setImageResource(R.drawable.icon_line);
			TextView text = (TextView) btn.findViewById(R.id.third_btn_txt);
			text.setText("Line");
			btn.setOnClickListener(new ButtonClickListener(dialog, listener, ButtonType.LINE));
		} else {
			btn = dialog.findViewById(R.id.common_dialog_third_btn_layout);
			btn.setOnClickListener(new ButtonClickListener(dialog, listener, ButtonType.INSTAGRAM));
		}
		
		// Rows four to seven report SMS, FB, OTHER and MAKE_SHAPE, which are codes 4 to 7.
		btn = dialog.findViewById(R.id.common_dialog_fourth_btn_layout);
		btn.setOnClickListener(new ButtonClickListener(dialog, listener, ButtonType.SMS));
		
		btn = dialog.findViewById(R.id.common_dialog_fifth_btn_layout);
		btn.setOnClickListener(new ButtonClickListener(dialog, listener, ButtonType.FB));
		
		btn = dialog.findViewById(R.id.common_dialog_sixth_btn_layout);
		btn.setOnClickListener(new ButtonClickListener(dialog, listener, ButtonType.OTHER));
		
		btn = dialog.findViewById(R.id.common_dialog_seventh_btn_layout);
		btn.setOnClickListener(new ButtonClickListener(dialog, listener, ButtonType.MAKE_SHAPE));

		return dialog;
	}

	/**
	 * FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside the
	 * paths configured for this authority.
	 */
	public static Uri getFileUri(Context context, File file)
	{
		return FileProvider.getUriForFile(context, "com.valratix.animatedlovestickers.fileprovider", file);
	}

	/**
	 * Same rule as AppUtils.isActivityAlive: an unfinished Activity or any other non-null context
	 * counts as alive.
	 */
	private static boolean isActivityAlive(Context activity)
	{
		if (activity != null && activity instanceof Activity)
		{
			return !((Activity) activity).isFinishing();
		}
		return activity != null;
	}
}
