/*
 * Runnable that clears the activity's exitPending flag when it runs.
 */
package com.app;

class ResetActivityFlagTask implements Runnable {
	final BaseActivity mActivity;

	ResetActivityFlagTask(BaseActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		mActivity.exitPending = false;
	}
}
