/*
 * Per-row cache for InstallPackageAdapter: the row's widgets plus the app's id, package, file path
 * and current position, stored as the tag of the row and its checkbox.
 */
package valroza.com.widget.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class InstallItemHolder {

	public int id;
	public String packageName;
	public String filePath;
	public CheckBox checkBox;
	public ImageView icon;
	public TextView appName;
	public TextView sizeText;
	public TextView installTimeText;
	public TextView versionText;
	
	public int position;
	
	final InstallPackageAdapter adapter;
	public InstallItemHolder(InstallPackageAdapter adapter) {
		super();
		this.adapter=adapter;
		
	}
	

}
