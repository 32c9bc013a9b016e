/*
 * Shows the details of one app chosen by the positive id and type extras. Loading and display are
 * delegated to AppInfoListManage, which works inside a list layout added to the tab_content frame.
 * Download broadcasts are received for the activity's whole life and forwarded as progress to that
 * controller.
 */
package com.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.FrameLayout;
import android.widget.Toast;

import valroza.com.R;
import com.app.management.BaseActivity;
import valroza.com.content.DownloadListener;
import valroza.com.content.DownloadReceiver;
import valroza.com.widget.appinfo.AppInfoListManage;

public class Particulars extends BaseActivity implements DownloadListener
{
	private AppInfoListManage listController;
	private FrameLayout contentView;
	
	private DownloadReceiver downloadReceiver;
		
	private void registerDownloadReceiver()
	{
		downloadReceiver = new DownloadReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("valroza.com.download.receiver");
		//注册收听器
		registerReceiver(downloadReceiver, filter);
	}
	
	@Override
	public void onDownloadProgress(String fileUrl, int status, long completed, long total)
	{		
		// listController stays null when the extras were invalid, and progress is then dropped.
		if(listController != null)
		{
			listController.onDownloadProgress(fileUrl,status,completed,total);
		}
	}

	private String infoUrl = "https://api.appmarket.example/info.php";
	
	public void inflateContent()
	{
		FrameLayout tabContent = (FrameLayout)findViewById(R.id.tab_content);
		contentView = (FrameLayout) getLayoutInflater().inflate(R.layout.list, null);
		tabContent.addView(contentView);	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("");
		// Registered before the extras are checked, so onDestroy can unregister even when the
		// activity finishes at once.
		registerDownloadReceiver();
	
		Intent intent = getIntent();
		
		int id = intent.getIntExtra("id", -1);
		int type = intent.getIntExtra("type", -1);
		
		boolean isAttach = intent.getBooleanExtra("_attach", false);
		
		// Both extras default to -1, so a missing one fails this test. StartRecommendation passes
		// -1 when its own extras are absent.
		if(type > 0 & id > 0)
		{
			// contentView must exist before the controller is built, because it is passed in as
			// the container.
			inflateContent();
			//加载单个应用
			listController = new AppInfoListManage(infoUrl,id,type,this,contentView, 0,isAttach);
		}
		else
		{
			Toast.makeText(this, "应用不存在！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
		
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		try {
			// manageService is inherited from BaseActivity.
			manageService.setRunning(false);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		unregisterReceiver(downloadReceiver);
	}
}
