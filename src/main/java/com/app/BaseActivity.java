/*
 * Adds a shared title bar, an options-menu popup and a press-back-twice exit to the base service
 * activity. onCreate builds the popup and then calls initTitleBar. initTitleBar puts search,
 * scanner and download icons in the right-hand title area and routes their clicks to onClick,
 * which starts the matching screen. Back presses share exitPending with exitResetTask on handler.
 * The first press arms the flag and schedules the task for 2000 ms later. A second press while the
 * flag is still set broadcasts the exit action.
 */
package com.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import valroza.com.R;
import com.app.management.Download;
import valroza.com.google.zxing.scanner.CaptureActivity;
import app.widget.MenuWindow;

public class BaseActivity extends BaseServiceActivity{

	/**
	 * Set by the first back press. A second back press while it is true sends the exit broadcast.
	 */
	protected boolean exitPending = false;
	protected Handler handler = new Handler();
	/**
	 * Given this activity. It is posted on handler 2000 ms after the first back press and removed
	 * on the second press.
	 */
	protected Runnable exitResetTask = new ResetActivityFlagTask(this);
	private MenuWindow menuPopup;
	
	private void initTitleBar(){
		findViewById(R.id.tab_title_icon).setVisibility(View.VISIBLE);
		
		LinearLayout rightLayout = (LinearLayout)findViewById(R.id.tab_title_right);
		ImageView searchImg = (ImageView)getLayoutInflater().inflate(R.layout.tab_title_search, null);
		View titleBar = findViewById(R.id.tab_title_mid);
		// INVISIBLE rather than GONE, so the middle area keeps its space and the right-hand icons
		// stay in place.
		titleBar.setVisibility(View.INVISIBLE);
        ImageView scannerImg = (ImageView)getLayoutInflater().inflate(R.layout.tab_title_scanner, null);
        ImageView downloadImg = (ImageView)getLayoutInflater().inflate(R.layout.tab_title_download, null);
        rightLayout.addView(searchImg);
        rightLayout.addView(scannerImg);
        rightLayout.addView(downloadImg);
        searchImg.setOnClickListener(this);
        scannerImg.setOnClickListener(this);
        downloadImg.setOnClickListener(this);
	}
	
	protected void setTitleText(int res){
		((TextView)findViewById(R.id.tab_title_tx)).setText(res);
	}
	
	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v){
		// Runs the base handler first. Only the three title icon ids start screens here; any other
		// id falls to default.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tab_title_search:
			startActivity(new Intent(this,Search.class));
			break;
		case R.id.tab_title_scanner:
			startActivity(new Intent(this,CaptureActivity.class));
			break;
		case R.id.tab_title_download:
			startActivity(new Intent(this,Download.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){//生命周期
		super.onCreate(savedInstanceState);
		// Built before initTitleBar. onMenuOpened later toggles it rather than showing the system
		// menu.
		menuPopup = new MenuWindow(this,R.style.PopupAnimation);
		menuPopup.update();
		initTitleBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Gives the menu one item so that opening it reaches onMenuOpened, where the popup is
		// shown instead.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!exitPending){
				exitPending = true;
				Toast.makeText(this,"再点击一次退出",Toast.LENGTH_SHORT).show();
				// Drops any reset still queued before posting a new one, so only one is pending at
				// a time.
				handler.removeCallbacks(exitResetTask);
				handler.postDelayed(exitResetTask,2000);
				return result;
			}
			// Second press within the window: clear the flag, cancel the pending reset, then
			// broadcast the exit action.
			exitPending = false;
			handler.removeCallbacks(exitResetTask);
			sendBroadcast(new Intent("valroza.com.exit"));
		}
		if(keyCode == KeyEvent.KEYCODE_HOME){
			//回到主屏
			Log.e("", "home");
		}
		// Returns false, so the key is reported as not handled here, including after the exit
		// broadcast.
		return false;
	}

	@Override
	public boolean onMenuOpened(int featureId,Menu menu){
		if(menuPopup != null){
			if(menuPopup.isShowing()){
				menuPopup.dismiss();
			}
			else{
				// Anchored to the R.id.tab view at the bottom with no offset. Returning false
				// keeps the system menu from opening.
				menuPopup.showAtLocation((View)findViewById(R.id.tab),Gravity.BOTTOM,0,0);
			}
		}
		return false;
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart(){
		super.onStart();
	}

	@Override
	protected void onStop(){
		super.onStop();
	}
}
