/*
 * Shared per-row cache set as a row view's tag: the row's widgets plus the app fields a bind
 * copies in, which click, scroll and download-progress code read back from the tag.
 */
package valroza.com.widget.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

	public View actionButton;
	public ImageView iconView;
	public TextView nameText;
	public TextView infoText;
	public TextView sizeText;
	public TextView descText;
	public TextView downloadCountText;
	public TextView languageText;
	public TextView extraText;
	
	public int position;
	public String packageName;
	public int appId;
	public String version;
	public int versionCode;
	public long size;
	public int type;
	public int status;
	public String md5;
	public String iconUrl;
	public String fileUrl;
	public int dateType;
	public int attach = 0;
}
