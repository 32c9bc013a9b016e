/*
 * Checks the app's crash handling by throwing from a plain thread and reading what it leaves. It
 * expects one crash- file under ExampleStore/Log on external storage, holding the version code and
 * the exception, and an exit with status 1. External storage is marked mounted first, so the log
 * has somewhere to go.
 */
package valroza.com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A crash leaves a log and ends the process. Run in a JVM of its own (pom.xml, execution
 * "crash") whose security manager turns the exit into a record, so that the run goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

	static volatile int exitStatus = -1;

	@Test
	@SuppressWarnings("removal")
	public void anUncaughtExceptionIsLoggedAndEndsTheProcess() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// checkExit records the status and throws, so System.exit returns into the crashing thread
		// instead of ending the JVM; checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("download list broken");
		});
		try {
			crashing.start();
			crashing.join(10000);
		} finally {
			System.setSecurityManager(null);
		}

		File[] logs = new File(Environment.getExternalStorageDirectory(), "ExampleStore/Log").listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().startsWith("crash-"));
		String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("versionCode=1"));
		assertTrue(log.contains("java.lang.IllegalStateException: download list broken"));
		assertEquals(1, exitStatus);
	}
}
