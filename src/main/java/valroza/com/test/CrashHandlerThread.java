/*
 * Shows a long crash toast using the handler's context.
 */
package valroza.com.test;

import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the user, in the pause before the crashed process ends, that the app has to close.
 */
class CrashHandlerThread extends Thread {
	final CrashHandler handler;

	CrashHandlerThread(CrashHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// A Toast needs a Looper on its thread; loop() then keeps the thread serving messages so
		// the toast can appear.
		Looper.prepare();
		Toast.makeText(handler.context, "很抱歉，程序出现异常，即将退出。", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
