/*
 * Launches another installed app whose package name arrives in the "pageckage" extra, then closes
 * itself in every case.
 */
package com.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		String packageName = (String) intent.getCharSequenceExtra("pageckage");
		
		if(packageName != null)//packagename为空时，应用程序启动失败，防止程序崩出
		{
			try{

				PackageManager pm = getPackageManager();
				Intent launchIntent = new Intent();
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Any exception from looking up or starting the package's launch intent is caught
				// and logged, so a missing or unlaunchable package does not crash this activity.
				startActivity(pm.getLaunchIntentForPackage(packageName));
			}
			catch(Exception e)
			{
				Log.e("valroza.com.app.StartActivity", "应用启动失败:"+e.toString());
			}
		}
		
		finish();
	}
}
