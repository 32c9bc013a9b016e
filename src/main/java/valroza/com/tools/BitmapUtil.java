/*
 * Rotates bitmaps with a Matrix.
 */
package valroza.com.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

	/**
	 * A new bitmap holding the given one turned clockwise by the given degrees.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The result is sized to the rotated bounds, so a 100x50 bitmap turned 90 degrees comes
		// back 50x100; true enables filtering.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
