/*
 * Shows a fixed-width about box with static HTML contact text, a close button and a button that
 * starts a self-update check. Clicking the check button clears a stored neglect time, disables
 * itself and runs SelfUpdateTask with this object as the callback. onResult later re-enables the
 * button and relabels it. Closing sets the dialog field to null, and onResult tests that field
 * before touching any view, so the result may arrive at any time after the click.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import valroza.com.R;
import task.SelfUpdateTask;
import task.UpdateCheckCallback;

public class AboutDialog  implements View.OnClickListener,UpdateCheckCallback{
	Dialog dialog;
	Context context;
	private boolean checking=false;
	public AboutDialog(Context ctx){
		super();
		context=ctx;
		dialog=new Dialog(ctx,R.style.MyDialog);
		dialog.setContentView(R.layout.about);
		WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
		float density=ctx.getResources().getDisplayMetrics().density;
		// Width is 300 density-independent units converted to pixels, so at density 2.0 it is 600
		// px.
		params.width=(int)(300*density);
		dialog.setCanceledOnTouchOutside(false);
		bindViews();
	}
    private void bindViews(){
    	dialog.findViewById(R.id.setting_about_confirm).setOnClickListener(this);
    	dialog.findViewById(R.id.setting_about_check_update).setOnClickListener(this);
    	TextView tv=(TextView)dialog.findViewById(R.id.content);
    	// Auto-linking together with LinkMovementMethod makes the anchors in the HTML below
    	// clickable and also links plain URLs in the text.
    	tv.setAutoLinkMask(Linkify.ALL);
    	tv.setMovementMethod(LinkMovementMethod.getInstance());
    	String newVersion="全新改版，操作更方便，界面更时尚。提供一站式的安卓软件和游戏下载、管理和升级服务。";
    	String contact="联系我们";
    	tv.setText(Html.fromHtml("<font color='#000000'>"+newVersion+"</font><br> <br><strong>"
    			+"<font color='#000000'>"+contact+":</font></strong><br><br>" +
    					"<font color='#000000'>电脑访问：</font><a href='http://www.market.example'>http://www.market.example</a><br><br>" +
    					"<font color='#000000'>手机访问：</font><a href='http://m.market.example'>http://m.market.example</a><br>"));
    }
    
	public  void show(){
		dialog.show();
	}
     

	@Override
	public void onResult(int result) {
		// Closed while the check ran.
		if(dialog==null){
			return;
		}
		TextView tv=(TextView)dialog.findViewById(R.id.setting_about_check_update);
		tv.setEnabled(true);
		// Only results 1 and 0 change the label; any other value keeps the in-progress text, but
		// the button is still enabled again above.
		if(result==1){
			tv.setText("已经是最新版本");
		}
		else if(result==0){
			tv.setText("更新");
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting_about_confirm:
			dialog.dismiss();
			// Cleared so that onResult can tell the dialog has been closed.
			dialog=null;
			break;
		case R.id.setting_about_check_update:{
			SharedPreferences prefs = context.getSharedPreferences("_state", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = prefs.edit();
		    // Stores -1 as the neglect time in the private _state preferences before the check
		    // starts.
		    editor.putLong("_neglect_time",-1L);
		    editor.commit();
			// Disabled so a second check cannot start until onResult enables it again.
			view.setEnabled(false);
			TextView tv=(TextView)view;
			tv.setText("正在检查……");
			new SelfUpdateTask(context,this).execute(new Integer[]{0});
		}
		break;
		}
	}
}
