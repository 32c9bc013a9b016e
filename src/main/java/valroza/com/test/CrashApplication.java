package valroza.com.test;

import android.app.Application;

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
	}
}
