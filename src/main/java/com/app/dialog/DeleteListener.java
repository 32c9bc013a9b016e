/*
 * Receives a delete confirmation: the item, whether to delete files, and deleteAll.
 */
package com.app.dialog;

public interface DeleteListener {
	void onDeleteConfirm(Object data, boolean deleteFiles, boolean deleteAll);
}
