/*
 * Extends ViewHolder with a title area, a content layout, the row's ManageAppInfo record and
 * progress widgets: a progress text, a percent text and a bar.
 */
package valroza.com.widget.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import valroza.com.model.manager.ManageAppInfo;

public class ManageViewHolder extends ViewHolder{
	
	
	public View topView;
	public TextView titleText;
	
	public View bottomView;
	public LinearLayout contentLayout;
	public ManageAppInfo manageInfo;
	public TextView progressText;
	public TextView percentText;
	public ProgressBar progressBar;

}
