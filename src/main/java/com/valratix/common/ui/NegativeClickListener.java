/*
 * Handles the negative-button tap. It dismisses the dialog, then calls the optional listener with
 * BUTTON2, the same which value that CancelListener sends.
 */
package com.valratix.common.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class NegativeClickListener implements View.OnClickListener
{
	private Dialog dialog;
	private DialogInterface.OnClickListener listener;
	
	public NegativeClickListener(Dialog dialog, DialogInterface.OnClickListener listener)
	{
		this.dialog = dialog;
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v)
	{
		// Dismissing first means a null listener still closes the dialog.
		dialog.dismiss();
		if (listener != null) {
			listener.onClick(dialog, DialogInterface.BUTTON2);
		}
	}
}
