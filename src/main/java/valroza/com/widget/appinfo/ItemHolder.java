/*
 * Holds four text views for a row, tied to the AppInfoListManage that created it.
 */
package valroza.com.widget.appinfo;

import android.widget.TextView;

class ItemHolder {
	
	final AppInfoListManage manage;
	
	ItemHolder(AppInfoListManage manage) {
		super();
		this.manage=manage;
		
	}

	public TextView primaryText;
	public TextView secondaryText;
	public TextView tertiaryText;
	public TextView quaternaryText;
}
