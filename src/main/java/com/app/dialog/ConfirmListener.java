package com.app.dialog;

/**
 * Callback pair for ConfirmDialog's confirm and cancel buttons.
 */
public interface ConfirmListener {
	void onConfirm(Object data);
	void onCancel();
}
