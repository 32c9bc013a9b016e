/*
 * Receives the data object when a SingleButtonDialog is confirmed.
 */
package com.app.dialog;

public interface SingleDialogListener {
	void onConfirm(Object data);
}
