/*
 * Checks helpers of valroza.com.tools: ArchiveExtractor against zips built on the fly, the layout
 * and fields of the registration code, and ChineseTextUtil. zip writes one entry with the given
 * text into a file of the JUnit temporary folder, which is removed after each test.
 */
package valroza.com.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File zip(String name, String entry, String text) throws Exception {
		File file = folder.newFile(name);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		out.putNextEntry(new ZipEntry(entry));
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.closeEntry();
		out.close();
		return file;
	}

	@Test
	public void dataPackZipIsUnpackedIntoItsFolders() throws Exception {
		File pack = zip("pack.zip", "game/maps/level1.dat", "level one");
		File dest = folder.newFolder("sd");

		// The destination is given with a trailing slash; the entry's folders are created below
		// it.
		assertTrue(ArchiveExtractor.extractArchive(pack.getPath(), dest.getPath() + "/"));
		File unpacked = new File(dest, "game/maps/level1.dat");
		assertEquals("level one", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void entryLeavingTheFolderIsRefused() throws Exception {
		// The entry's path resolves above dest (sd/in), so extraction must return false.
		File pack = zip("evil.zip", "game/../../outside.txt", "x");
		File dest = folder.newFolder("sd", "in");

		assertFalse(ArchiveExtractor.extractArchive(pack.getPath(), dest.getPath() + "/"));
		assertFalse(new File(folder.getRoot(), "outside.txt").exists());
	}

	@Test
	public void registrationCodeWrapsTheDeviceFieldsInBase64() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String code = ActivityRegisterInfoBuilder.buildRegisterCode(activity);

		// A code is 2 alphanumeric characters, Base64 text, then 3 alphanumeric characters; only
		// the middle is decoded.
		assertTrue(code.substring(0, 2).matches("[A-Za-z0-9]{2}"));
		assertTrue(code.substring(code.length() - 3).matches("[A-Za-z0-9]{3}"));
		String text = new String(Base64.decode(code.substring(2, code.length() - 3), Base64.DEFAULT));
		// The -1 limit keeps trailing empty fields, so the count of 9 includes them.
		String[] fields = text.split("\\|", -1);
		assertEquals(9, fields.length);
		assertEquals("1000", fields[2]);
		assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), fields[6]);
		assertEquals("0", fields[7]);
	}

	@Test
	public void pinyinInitialsOfChineseTextKeepOtherCharacters() {
		// Chinese characters become the lower-case initial of their pinyin; letters and digits
		// pass through unchanged.
		assertEquals("xqA1", ChineseTextUtil.getPinyinInitials("象棋A1"));
		assertTrue(ChineseTextUtil.containsChinese("QQ象棋"));
		assertFalse(ChineseTextUtil.containsChinese("chess"));
	}
}
