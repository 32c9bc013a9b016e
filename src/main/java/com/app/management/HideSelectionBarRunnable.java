/*
 * Sets the selection bar of the given installation screen to GONE, which also removes it from
 * layout, each time the runnable runs.
 */
package com.app.management;

import android.view.View;

/**
 * Hides the selection bar, so it has to be posted to run on the UI thread.
 */
class HideSelectionBarRunnable implements Runnable {

    final InstalltionPackage installation;

    HideSelectionBarRunnable(InstalltionPackage installation) {
        this.installation = installation;
    }

    @Override
    public void run() {
        installation.selectionBar.setVisibility(View.GONE);
    }

}
