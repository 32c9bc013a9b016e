package valroza.com.test;

import android.app.Application;

import valroza.com.tools.AppSettings;
import valroza.com.tools.StatCounters;

/**
 * Installs the crash handler once per process, before any activity is created.
 */
public class CrashApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("==========   CrashApplication   ===========");
		// 捕获系统崩溃
		CrashHandler.getInstance().init(getApplicationContext());
		// Settings and traffic counters are read by every part of the process, whichever starts it.
		StatCounters.loadCounts(this);
		AppSettings.loadSettings(this);
	}
}
