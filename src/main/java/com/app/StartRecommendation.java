/*
 * Routes a recommendation tap. When an app id is present, it reports the click with the user id.
 * It then opens either the given URI or the Particulars screen for the app, and finishes.
 */
package com.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

import task.RecommendCountTask;
import valroza.com.tools.AppSettings;

public class StartRecommendation extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		//当_uri对应的值不为空时，则需要跳转URLIntent
		String uri = intent.getStringExtra("_uri");
		String aid = intent.getStringExtra("_aid");
		
		if(aid != null)
		{
			HashMap params = new HashMap();
			params.put("userid", AppSettings.getUserId());
			params.put("aid", aid);
			new RecommendCountTask("http://cp.appstats.example/market_hits.php", params).execute(new Integer[]{0});
		}
		
		// A URI takes precedence; the detail screen opens only when none is given.
		if(uri != null)
		{	
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		}
		else
		{
			Intent particularsIntent = new Intent(this, Particulars.class);
			
			// Missing extras default to -1, which Particulars rejects with a toast before
			// finishing.
			int id = intent.getIntExtra("_id", -1);
			int type = intent.getIntExtra("_TYPE", -1);
			
			particularsIntent.putExtra("id", id);
			particularsIntent.putExtra("type", type);
			
			startActivity(particularsIntent);
		}
		
		finish();
	}
}
