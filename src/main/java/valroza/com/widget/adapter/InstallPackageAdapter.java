/*
 * Binds a list of AppInfo records to rows of an installed-package layout showing an icon looked up
 * by package name, size, version, a formatted install time and a checkbox. Rows are recycled
 * through an InstallItemHolder stored as the tag of both the row and its checkbox, so one click
 * handler can find the row's position from either view. Checkbox clicks write the new check state
 * back to the record before telling the ItemListener; clicks elsewhere on the row go straight to
 * onItemClick. The constructor's viewType is passed to every listener call so one listener can
 * tell lists apart.
 */
package valroza.com.widget.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import valroza.com.R;
import valroza.com.tools.FileSizeFormatter;
import valroza.com.tools.TimeUtils;
import valroza.com.model.pm.AppInfo;

public class InstallPackageAdapter extends BaseAdapter implements OnClickListener{


	private List items;
	private HashMap icons;
	private Activity activity;

	private int viewType;
	
	ItemListener listener;

	public InstallPackageAdapter() {
		;
	}

	public InstallPackageAdapter(List items,HashMap icons,
			Activity activity, int viewType) {
		this.items = items;
		this.icons = icons;
		this.activity = activity;
		this.viewType =viewType;
	}
	public void setListener(ItemListener listener) {
		this.listener = listener;
	}


	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		AppInfo item = (AppInfo)items.get(position);
		InstallItemHolder holder;
		if(view == null) {
			holder = new InstallItemHolder(this);
			LayoutInflater vi = activity.getLayoutInflater();
			view = vi.inflate(R.layout.list_item_install_package, null);
			holder.icon = (ImageView) view.findViewById(R.id.list_item_install_pk_icon);
			holder.appName = (TextView) view.findViewById(R.id.list_item_install_pk_app_name);
			holder.sizeText = (TextView) view.findViewById(R.id.list_item_install_pk_size);
			holder.versionText = (TextView) view.findViewById(R.id.list_item_install_pk_version_name);
			holder.installTimeText = (TextView) view.findViewById(R.id.list_item_install_pk_dl_time);
			holder.checkBox =(CheckBox) view.findViewById(R.id.list_item_install_pk_ischeck);
			holder.checkBox.setTag(holder);
			holder.checkBox.setOnClickListener(this);
			view.setOnClickListener(this);
			view.setTag(holder);


		}else{
			holder =  (InstallItemHolder) view.getTag();
		}

		// Position and app fields are rewritten on every bind because a recycled view may now show
		// a different record; onClick relies on this position.
		holder.position = position;
		holder.id = item.getId();
		holder.icon.setBackgroundDrawable((Drawable)icons.get(item.getPackageName()));
		holder.appName.setText(item.getAppName());
		// The size is held as a string and parsed here, so a non-numeric size throws
		// NumberFormatException.
		holder.sizeText.setText(FileSizeFormatter.formatSizeTruncated(Long.parseLong(item.getAppSize())));
		holder.packageName =item.getPackageName();
		holder.versionText.setText("v "+item.getVersionName());
		holder.installTimeText.setText(TimeUtils.formatDaysAgo(item.getInstallTime()));
		// Any non-zero check state shows as checked.
		holder.checkBox.setChecked(item.getCheckState()!= 0);
		holder.filePath = item.getFilepath();
		return view;
	}

	public void onClick(View view) {
		InstallItemHolder holder = (InstallItemHolder)view.getTag();
		if(view instanceof CheckBox) {
			// The checkbox has already toggled itself when the click arrives, so its new state is
			// copied into the record as 0 or 1.
			if(!holder.checkBox.isChecked()){
				((AppInfo)items.get(holder.position)).setCheckState(0);
				holder.checkBox.setChecked(false);
			}else{
				((AppInfo)items.get(holder.position)).setCheckState(1);
				holder.checkBox.setChecked(true);
			}
			// setListener must have been called before any click, since both branches call the
			// listener directly.
			listener.onItemCheck(view, viewType);
		}else{
			listener.onItemClick(view, viewType);
		}
		
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer!=null) {
			super.unregisterDataSetObserver (observer);
		}
	}
}
