/*
 * Stands in for the Android system around the app in Robolectric tests. Each instance resets
 * external storage, creates ManageService, and routes binds, service starts, activity starts and
 * alarm broadcasts to the app. settle is the loop every test calls after an action: it idles the
 * main looper, advances its clock, and follows started services and activities through follow and
 * open. It stops once the looper, the BackgroundTask pool and the app's own threads have been
 * quiet for a second. screens records every activity in creation order, and current reads it from
 * the newest end.
 */
package valroza.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.app.Main;
import com.app.ManageService;
import task.BackgroundTask;
import valroza.com.dao.ManageAppDao;
import valroza.com.model.manager.ManageAppInfo;
import valroza.com.tools.AppSettings;

/**
 * The Android system's part that Robolectric leaves to the test and the start command: it creates
 * the real ManageService and hands its binder to every bind, delivers startService as a start
 * command and alarms to the manifest's receivers, runs the main looper until the app settles, and
 * creates each activity the app starts. Intents for other apps are kept in {@link #outside}; a crash of the app fails {@link #settle}.
 */
public class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The controller whose binder is handed out to every bind; follow drives its start commands.
	 */
	public final ServiceController<ManageService> service;
	/**
	 * Every activity created, in creation order, finished ones included; current skips those that
	 * are finishing or destroyed.
	 */
	public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	public final List<Intent> outside = new ArrayList<>();
	/**
	 * Start ids for ManageService, counted up from 1 with each start command that follow delivers.
	 */
	private int startId;
	/** Told of each activity when it is created and when the app has settled. */
	public java.util.function.Consumer<Activity> onScreen = a -> { };

	/**
	 * Volatile because the default handler writes it from whichever thread crashed, while settle
	 * reads it on the test thread.
	 */
	private volatile Throwable crash;

	/**
	 * A crash fails the run instead of ending the JVM as the app's CrashHandler would. The external
	 * storage is one empty folder, target/sdcard, as a device's is one fixed place.
	 */
	public AppHost() {
		// The handler is JVM-wide and each new host replaces it, so only the newest host's settle
		// sees a crash.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
		File sdcard = new File("target/sdcard").getAbsoluteFile();
		// Emptied on every construction, so a check that a file is absent cannot be fooled by an
		// earlier test.
		delete(sdcard);
		sdcard.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		// Only onCreate has run at this point; start commands come later, through follow.
		service = Robolectric.buildService(ManageService.class).create();
		// Every bindService to ManageService receives this same service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ManageService.class),
				service.get().onBind(null));
	}

	/** An app installed on the device at the given version, with its APK, before the host starts. */
	public static void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.versionName = "old";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// A small real file is written so that sourceDir and publicSourceDir point at something
		// that exists; the name holds both package and version, so two versions never share a
		// file.
		File apk = new File("target/device/" + packageName + "-" + versionCode + ".apk").getAbsoluteFile();
		apk.getParentFile().mkdirs();
		try {
			java.nio.file.Files.write(apk.toPath(), (packageName + " " + versionCode).getBytes());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Takes the network down or brings it back for every HTTP connection: down points them at a closed local port. */
	public static void refuseConnections(boolean down) {
		if (down) {
			// These JVM-wide properties are read by HttpURLConnection for http URLs only. Callers
			// must call again with false afterwards, or later tests keep losing the network.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "9");
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Main as Welcome opens it after a registration. */
	public Main startMain() {
		AppSettings.setUserTag(app, "u9");
		return (Main) start(new Intent(app, Main.class));
	}

	/** The download tasks the app keeps (category 6), in any state. */
	public ArrayList<ManageAppInfo> tasks() {
		ArrayList<ManageAppInfo> list = new ArrayList<ManageAppInfo>();
		new ManageAppDao(app).loadByCategory(list, 6, -1, -1);
		return list;
	}

	/** The launcher activity of the manifest, started as the home screen would. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// get(0) throws if the manifest declares no launcher activity.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		return start(main.setClassName(app, info.activityInfo.name));
	}

	/** Creates and shows the activity an intent names, then lets the app settle. */
	public Activity start(Intent intent) {
		open(intent);
		settle();
		return current();
	}

	/** A broadcast for a receiver of the manifest, such as an alarm's, delivered as the system would. */
	public void deliver(Intent intent) {
		try {
			((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).getDeclaredConstructor().newInstance())
					.onReceive(app, intent);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		settle();
	}

	/** The newest activity that is not finishing. */
	public Activity current() {
		// Searching from the newest end means that when the app finishes an activity, the one
		// below it becomes current.
		for (int i = screens.size() - 1; i >= 0; i--) {
			Activity a = screens.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				return a;
			}
		}
		return null;
	}

	/** Runs the app until its looper and threads have done nothing for a second, or for at most 30 s. */
	public void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundTask.THREAD_POOL_EXECUTOR;
		// Two limits apply: end caps the whole run at 30 s, and quietSince restarts the 1 s quiet
		// window whenever work is seen.
		long end = System.currentTimeMillis() + 30000, quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
			// Busy is judged before idling, so messages that are due now count as work even though
			// idle runs them at once.
			boolean busy = !main.isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || appWorking();
			main.idle();
			// follow also counts as work, since a started service or activity can queue more
			// messages.
			busy |= follow();
			if (busy) {
				quietSince = System.currentTimeMillis();
			}
			try {
				// The wall-clock sleep gives pool and app threads time to work, and idleFor then
				// moves the looper clock 20 ms so delayed messages come due. Worked case: a
				// message posted with a 200 ms delay fires after about ten passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
			main.idleFor(Duration.ofMillis(20));
		}
		// A crash on any thread during the run fails the test here, after the loop, instead of on
		// the thread that crashed.
		if (crash != null) {
			throw new AssertionError("the app crashed", crash);
		}
		if (current() != null) {
			onScreen.accept(current());
		}
	}

	/** Deletes a file or a folder with all it holds. */
	static void delete(File file) {
		// listFiles is null for a plain file or a missing path, so those are simply deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** A thread of the app's own code that runs or sleeps, not one that waits for work or the host's. */
	private static boolean appWorking() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			Thread.State state = t.getKey().getState();
			// Threads that wait without a timeout, such as workers waiting for a task, are
			// skipped, and so is the calling thread.
			if (t.getKey() == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.TIMED_WAITING)) {
				continue;
			}
			for (StackTraceElement frame : t.getValue()) {
				String c = frame.getClassName();
				if (c.equals(AppHost.class.getName())) {
					// Frames are read from the top of the stack; reaching AppHost first means the
					// thread is running host code, not the app's.
					break;
				}
				// Worked case: a download thread sleeping inside a task. class is TIMED_WAITING
				// with an app frame on its stack, so settle keeps waiting for it.
				if (c.startsWith("valroza.") || c.startsWith("com.app.") || c.startsWith("task.") || c.startsWith("com.net.")) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean follow() {
		boolean acted = false;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Only ManageService starts are delivered, each as a start command with a fresh id;
			// other started services are drained and dropped.
			if (intent.getComponent() != null
					&& ManageService.class.getName().equals(intent.getComponent().getClassName())) {
				service.startCommand(0, ++startId);
				acted = true;
			}
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			open(intent);
			acted = true;
		}
		// Activities the app has finished are taken through pause, stop and destroy, as the system
		// would do after finish.
		for (ActivityController<? extends Activity> c : screens) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.pause().stop().destroy();
				acted = true;
			}
		}
		return acted;
	}

	private void open(Intent intent) {
		// Intents that do not resolve, or that resolve to another package, are recorded in outside
		// instead of being opened.
		ComponentName component = intent.resolveActivity(app.getPackageManager());
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			outside.add(intent);
			return;
		}
		try {
			Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
			// The current activity is paused before the new one is created, in the same order a
			// device uses.
			Activity top = current();
			if (top != null) {
				for (ActivityController<? extends Activity> c : screens) {
					if (c.get() == top) {
						c.pause();
					}
				}
			}
			// setup runs the new activity from create through resume and makes it visible in one
			// step.
			ActivityController<? extends Activity> created = Robolectric.buildActivity(type, intent).setup();
			screens.add(created);
			onScreen.accept(created.get());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
