/*
 * Handles a tap on one option row of a DialogFactory dialog. It dismisses the dialog, then passes
 * the option's ButtonType code as the which argument to the shared listener.
 */
package com.valratix.common.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class ButtonClickListener implements View.OnClickListener
{
	private Dialog dialog;
	private DialogInterface.OnClickListener listener;
	private DialogFactory.ButtonType buttonType;

	public ButtonClickListener(Dialog dialog, DialogInterface.OnClickListener listener, DialogFactory.ButtonType type)
	{
		this.dialog = dialog;
		this.listener = listener;
		this.buttonType = type;
	}

	@Override
	public void onClick(View v)
	{
		// Dismissing comes first, so the callback runs after the dialog has started closing.
		dialog.dismiss();
		if (listener != null)
		{
			listener.onClick(dialog, buttonType.code);
		}
	}
}
