/*
 * Confirm handler for the clear-history dialog: closes the dialog, deletes the panel's history,
 * notifies the listener, hides the history layout and refreshes the list.
 */
package valroza.com.widget.search;

import android.view.View;

import com.app.dialog.ConfirmDialog;
import com.app.dialog.ConfirmListener;

class ClearHistoryCallback implements ConfirmListener {
    final SearchPanel panel;

	private final ConfirmDialog dialog;


	ClearHistoryCallback(SearchPanel searchPanel, ConfirmDialog dialog) {
		panel = searchPanel;
		this.dialog = dialog;
	}

	@Override
	public void onConfirm(Object tag) {
		
		dialog.dismiss();

		panel.historyDao.clear(panel.history);
		panel.listener.onFirstScroll();
		panel.historyLayout.setVisibility(View.GONE);
		panel.refreshAdapter();
	}

	@Override
	public void onCancel() {
		
	}
}
