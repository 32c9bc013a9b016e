/*
 * Receives an InstallDialog's cancel event, and its delete or install choice along with its data.
 */
package com.app.dialog;

public interface InstallDialogListener {
	void onCancelClicked();

	void onDeleteClicked(Object data);

	void onInstallClicked(Object data);
}
