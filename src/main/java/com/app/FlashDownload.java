/*
 * Turns an app id and type from the launching intent into a queued download in ManageService, then
 * closes. onCreate binds the service and starts a JsonLoadTask that fills infos. onResult reads
 * the first entry and passes its fields to service.addDownload. Because the task and the service
 * binding can finish in either order, onResult leaves the activity open when a successful result
 * arrives before service is set, and marks infoLoaded instead.
 */
package com.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import com.app.management.Download;
import valroza.com.content.IManage;
import json.AppJsonParser;
import valroza.com.model.app.info.Info;
import task.JsonLoadTask;
import task.ResultListener;
import valroza.com.tools.AppSettings;

public class FlashDownload extends Activity implements ResultListener{

	/**
	 * Set from outside this class. onResult treats null as "not yet connected".
	 */
	public IManage service;
	protected ArrayList infos;

	private FlashDownloadConnection connection;

	/** The info arrived before the service connected: the connection queues it. */
	boolean infoLoaded;
	
	private String infoUrl = "https://api.appmarket.example/info.php";
	
	private void bindManageService()
	{
		Intent serviceIntent = new Intent(this, ManageService.class);
		getApplicationContext().bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
	}
	
	//应用信息加载完成后的回调，成功时添加下载任务
	@Override
	public void onResult(int result, int count) {
		// A result of 1 that arrives while service is still null only sets infoLoaded. It returns
		// before finish(), so the activity stays open until the info can be used.
		if(result == 1 && service == null)
		{
			infoLoaded = true;
			return;
		}
		
		// Any result other than 1 is reported as a network failure. Both branches still reach
		// finish().
		if(result != 1)
		{
			Toast.makeText(this, "没有网络，下载失败", Toast.LENGTH_LONG).show();
		}
		else
		{
			// infos is the list handed to JsonLoadTask in onCreate. Only its first entry is
			// downloaded.
			Info info = (Info)infos.get(0);
			if(info != null)
			{
				try {
					int r = service.addDownload(0, 
							info.getId(),
							info.getType(), 
							info.getName(),
							info.getPackname(), 
							info.getVersioncode(), 
							6, 
							info.getSize(),
							info.getMd5(),
							info.getFile(),
							info.getIcon());
					
					// Only return code 12 shows a toast. Every return code still opens the
					// Download screen.
					switch(r)
					{
					case 12:
						Toast.makeText(this, "开始下载 "+info.getName(), Toast.LENGTH_SHORT).show();
						break;
					}
					
					startActivity(new Intent(this, Download.class));
					
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		System.out.println("============== type "+intent.getStringExtra("type"));
		System.out.println("============== id "+intent.getStringExtra("aid"));
		String type = intent.getStringExtra("type");
		String id = intent.getStringExtra("aid");
		
		// The activity closes at once only when both type and aid are empty. Either one is enough
		// to query the server.
		if(type.length() <= 0 & id.length() <= 0)
		{
			finish();
		}
		else
		{		
			// Bound first; info that still comes before the connection waits for it.
			connection = new FlashDownloadConnection(this);
			// The service is bound through the application context, and onDestroy unbinds through
			// the same context.
			bindManageService();
			infos = new ArrayList();
			HashMap params = new HashMap();
			params.put("r", ""+AppSettings.getUserTag());
			params.put("type", ""+type);
			params.put("aid", ""+id);
			
			new JsonLoadTask(infoUrl, params,infos,null,this,AppJsonParser.class)
			.execute(new Integer[]{0});
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// connection is only set on the branch that binds. This check keeps the early-finish path
		// from unbinding a connection that was never bound.
		if(connection != null)
		{
			getApplicationContext().unbindService(connection);
		}
	}
}
