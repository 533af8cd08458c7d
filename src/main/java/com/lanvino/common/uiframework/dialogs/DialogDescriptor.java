/*
 * Pairs a Dialog with a boolean persist flag in one plain holder.
 */
package com.lanvino.common.uiframework.dialogs;

import android.app.Dialog;

public class DialogDescriptor {
	public DialogDescriptor(Dialog dialog, boolean persist) {
		this.dialog = dialog;
		this.persist = persist;
	}
	
	public Dialog dialog;
	public boolean persist;
}
