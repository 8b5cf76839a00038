/*
 * Turns a dialog cancel into a call on the wrapped click listener with BUTTON2, the legacy alias
 * of BUTTON_NEGATIVE.
 */
package com.valratix.common.ui;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnCancelListener
{
	private DialogInterface.OnClickListener listener;
	
	public CancelListener(DialogInterface.OnClickListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// The listener must be non-null; AppUtils installs this class only when it is.
		listener.onClick(dialog, DialogInterface.BUTTON2);
	}
}
