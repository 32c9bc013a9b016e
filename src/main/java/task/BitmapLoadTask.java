/*
 * Loads an image through ImageCache off the main thread and puts it into either a plain ImageView
 * or a list row's ViewHolder. For a holder, the bitmap is shown only if the holder still carries
 * the position this task was created for and the activity's autoLoad flag is set. This keeps a
 * recycled row from receiving another row's image. asBackground chooses background over image
 * content, and rotateWide turns landscape bitmaps to portrait.
 */
package task;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.app.BaseServiceActivity;
import valroza.com.tools.BitmapUtil;
import valroza.com.tools.ImageCache;
import valroza.com.widget.holder.ViewHolder;

public class BitmapLoadTask extends BackgroundTask {
	private String path;
	private boolean asBackground;

	private ImageView imageView;

	private ViewHolder holder;
	private int position;

	private boolean rotateWide;

	public BitmapLoadTask(String path, ImageView imageView, boolean asBackground) {
		this.path = path;
		this.imageView = imageView;
		this.asBackground = asBackground;
	}

	public BitmapLoadTask(String path, ImageView imageView, boolean asBackground,
			boolean rotate) {
		this.path = path;
		this.imageView = imageView;
		this.asBackground = asBackground;

		this.rotateWide = rotate;
	}

	public BitmapLoadTask(String path, ViewHolder holder, int position,
			boolean asBackground) {
		this.path = path;
		this.holder = holder;
		this.position = position;

		this.asBackground = asBackground;
	}

	protected Bitmap loadBitmap(Integer... params) {
		return ImageCache.loadImage(path);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmap();
	}

	protected void showBitmap(Bitmap bitmap) {
		if (holder != null) {
			// The non-short-circuit & evaluates every operand; none can throw here because holder
			// is already non-null.
			if (bitmap != null & position == holder.position
					& BaseServiceActivity.autoLoad) {
				if (asBackground) {
					holder.iconView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else {
					holder.iconView.setImageBitmap(bitmap);
				}
			}
		} else if (imageView != null & asBackground) {
			imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else if (bitmap != null & imageView != null) {
			if (rotateWide) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				// For example, a 640 by 480 bitmap is rotated 90 degrees, while a 480 by 640 or
				// square one is shown as is.
				if (w > h) {
					imageView.setImageBitmap(BitmapUtil.rotate(bitmap, 90));
				} else {
					imageView.setImageBitmap(bitmap);
				}
			} else {
				imageView.setImageBitmap(bitmap);
			}

		}
	}

	@Override
	protected void onPostExecute(Object result) {
		showBitmap((Bitmap) result);
	}
}
