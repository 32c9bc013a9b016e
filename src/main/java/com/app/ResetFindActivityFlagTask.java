/*
 * Runnable that clears a BaseFindActivity's exitPending flag each time it runs.
 */
package com.app;

class ResetFindActivityFlagTask implements Runnable {
	final BaseFindActivity mActivity;

	ResetFindActivityFlagTask(BaseFindActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		mActivity.exitPending = false;
	}
}
