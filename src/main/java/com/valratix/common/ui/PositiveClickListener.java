/*
 * Handles the positive-button tap. It dismisses the dialog, then calls the optional listener with
 * BUTTON1, the legacy alias of BUTTON_POSITIVE.
 */
package com.valratix.common.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class PositiveClickListener implements View.OnClickListener
{
	private Dialog dialog;
	private DialogInterface.OnClickListener listener;
	
	public PositiveClickListener(Dialog dialog, DialogInterface.OnClickListener listener)
	{
		this.dialog = dialog;
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		// With a null listener, the tap only closes the dialog.
		if (listener != null) {
			listener.onClick(dialog, DialogInterface.BUTTON1);
		}
	}
}
