/*
 * Feeds made-up preview frames to the scanner's camera through Robolectric's camera shadow and
 * checks what the scanner does with each. A blank frame does nothing, a store link opens Welcome
 * with its query, and plain text gives a toast. The camera is read from the activity's private
 * field, and its preview size sets the frame size.
 */
package valroza.com.google.zxing.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import valroza.com.Welcome;

/** The scanner decodes the camera's frames and opens a store link. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** A preview frame (NV21) of this size, white, with a QR code of the text in its middle if one is given. */
	private static byte[] frame(int width, int height, String text) throws Exception {
		// NV21 is a full-size luminance plane followed by a half-size interleaved chroma plane,
		// 1.5 bytes per pixel; 640x480 gives 460800 bytes. Only the luminance plane is set white;
		// chroma stays 0.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, 0, width * height, (byte) 255);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			// The 300x300 code is centred, which needs a preview at least 300 on each side.
			int left = (width - 300) / 2, top = (height - 300) / 2;
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (code.get(x, y)) {
						// Dark modules become luminance 0; row y of the code lands on frame row
						// top + y.
						frame[(top + y) * width + left + x] = 0;
					}
				}
			}
		}
		return frame;
	}

	private static Camera camera(CaptureActivity scanner) throws Exception {
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(scanner);
	}

	@Test
	public void aFrameWithAStoreLinkOpensItAndOneWithoutKeepsScanning() throws Exception {
		// Makes startActivity fail for intents no declared activity handles, so the link must
		// really resolve to Welcome.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		Camera camera = camera(scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();

		shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, null));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(scanner.isFinishing());

		shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, "http://www.appstore.example/default?type=2&aid=5"));
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Welcome.class.getName(), link.resolveActivity(scanner.getPackageManager()).getClassName());
		assertEquals("2", link.getData().getQueryParameter("type"));
		assertEquals("5", link.getData().getQueryParameter("aid"));
		assertTrue(scanner.isFinishing());

		// A plain text that no app opens is shown.
		scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		shadowOf(camera(scanner)).invokePreviewCallback(frame(size.width, size.height, "Scan me to get the store"));
		assertEquals("Scan me to get the store", ShadowToast.getTextOfLatestToast());
		assertTrue(scanner.isFinishing());
	}
}
