/*
 * Receives a ConfirmDialog2's confirm (with its data), cancel and back-key dismiss events.
 */
package com.app.dialog;

public interface ConfirmListener2 {
	void onConfirm(Object data);

	void onCancel();

	void onDismiss();
}
