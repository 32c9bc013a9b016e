/*
 * Gives the same title bar, popup menu and press-back-twice exit as BaseActivity, and also
 * overrides the base class's loading, no-content and list-footer helpers. The overrides use this
 * class's own fields. onCreate sets the tab_content layout again and then captures contentParent
 * from it. The loading overlay is inflated lazily by showLoadingView and cached in loadingView,
 * loadingText and loadingAnimation. showLoadingText, showLoadingMessage, setLoadingText and
 * hideLoading all work on that cached overlay. Back presses share exitPending with exitResetTask:
 * the first press arms the flag, and a second press while it is set broadcasts the exit action.
 */
package com.app;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import valroza.com.R;
import com.app.management.Download;
import valroza.com.google.zxing.scanner.CaptureActivity;
import app.widget.MenuWindow;

public class BaseFindActivity extends BaseServiceActivity {
	/**
	 * Armed by the first back press and cleared by the second press.
	 */
	protected boolean exitPending = false;
	protected Handler handler = new Handler();
	private MenuWindow menuPopup;
	/**
	 * Null until the first showLoadingView call. After that it is reused and only its visibility
	 * changes.
	 */
	private LinearLayout loadingView;
	/**
	 * Assigned in onCreate. The overrides below use these fields in place of the superclass's
	 * private ones.
	 */
	private FrameLayout contentParent;
	private TextView loadingText;
	/**
	 * Started each time the overlay is shown and stopped by hideLoading.
	 */
	private AnimationDrawable loadingAnimation;
	/**
	 * Posted on handler 2000 ms after the first back press and removed on the second press.
	 */
	protected Runnable exitResetTask = new ResetFindActivityFlagTask(this);
	
	private void initTitleBar(){
		// Makes the title icon visible, then fills the right-hand area with three inflated icons,
		// in order search, scanner, download.
		findViewById(R.id.tab_title_icon).setVisibility(View.VISIBLE);
		LinearLayout rightLayout = (LinearLayout)findViewById(R.id.tab_title_right);
		ImageView searchImg = (ImageView)getLayoutInflater().inflate(R.layout.tab_title_search, null);
		View titleBar = findViewById(R.id.tab_title_mid);
		titleBar.setVisibility(View.INVISIBLE);
        ImageView scannerImg = (ImageView)getLayoutInflater().inflate(R.layout.tab_title_scanner, null);
        ImageView downloadImg = (ImageView)getLayoutInflater().inflate(R.layout.tab_title_download, null);
        rightLayout.addView(searchImg);
        rightLayout.addView(scannerImg);
        rightLayout.addView(downloadImg);
        searchImg.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        scannerImg.setOnClickListener(this);
        downloadImg.setOnClickListener(this);
	}
	
	/**
	 * The first call inflates the overlay into tab_content_parent, sets a frame animation as the
	 * image background and caches the text view. Later calls only make the overlay visible and
	 * restart the animation.
	 */
	private void showLoadingView(){
		if(loadingView == null){
			FrameLayout parent = (FrameLayout)findViewById(R.id.tab_content_parent);
			loadingView = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_download, null);
			parent.addView(loadingView);
			loadingAnimation = (AnimationDrawable)this.getResources().getDrawable(R.drawable.dialog_download);
			loadingView.findViewById(R.id.dialog_download_img).setBackgroundDrawable(loadingAnimation);
			loadingText = (TextView)loadingView.findViewById(R.id.dialog_download_tx);
		}
		loadingView.setVisibility(View.VISIBLE);
		loadingAnimation.start();
	}
	
	@Override
	public void updateFooterState(ListView list,int state){
		// getChildAt counts only the rows currently attached, so this is the last one on screen.
		// With no children it asks for index -1, gets null, and the instanceof test below skips
		// everything.
		View childView = list.getChildAt(list.getChildCount() - 1);
		
		if (childView instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) childView;
			if (layout != null) {
				layout.setVisibility(View.VISIBLE);
				ProgressBar progress = (ProgressBar) layout
						.findViewById(R.id.progress);
				TextView prompt = (TextView) layout.findViewById(R.id.prompt);
				if (progress != null && prompt != null) {
					// 0 means loading more, 1 means all loaded and 2 means network failure. State
					// 0 changes views only when the spinner is hidden, so repeated calls leave the
					// text alone. Any other value only makes the footer visible.
					switch (state) {
					case 0:
						if (progress.getVisibility() == View.GONE) {
							progress.setVisibility(View.VISIBLE);
							prompt.setText("正在加载更多...");
						}
						break;

					case 1:
						progress.setVisibility(View.GONE);
						prompt.setText("已经全部加载！");
						break;

					case 2:
						progress.setVisibility(View.GONE);
						prompt.setText("网络连接失败！");
						break;
					}
				}
			}
		}
	}
	
	@Override
	public void showLoadingText(String text){
		showLoadingView();
		// The overlay is built inside showLoadingView, so loadingText is non-null by this point.
		loadingText.setText(text);
	}
	
	@Override
	public void hideNoNetwork(){
		// Removes the inherited noNetworkView from this class's contentParent. Removing a view
		// that is not a child there changes nothing.
		contentParent.removeView(noNetworkView);
	}
	
	@Override
	public void setLoadingText(String text){
		// Valid only after showLoadingText or showLoadingMessage has inflated the overlay. Before
		// that, loadingText is null.
		loadingText.setText(text);
	}
	
	@Override
	public void showNoContent(){
		// The inherited field is inflated once. Its button's clicks go to onClick, and later calls
		// only make it visible.
		if(noContentView == null){
			noContentView = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_no_content, null);
			noContentView.findViewById(R.id.no_content_bt).setOnClickListener(this);
			contentParent.addView(noContentView);
		}
		noContentView.setVisibility(View.VISIBLE);
	}
	
	protected void setTitleText(int res){
		((TextView)findViewById(R.id.tab_title_tx)).setText(res);
	}
	
	@Override
	public void hideNoContent(){
		// Requires showNoContent to have run first, because noContentView is null until then.
		noContentView.setVisibility(View.GONE);
	}
	
	@Override
	public void showLoadingMessage(){
		showLoadingView();
		// Shows the overlay with the fixed text "正在加载..." ("Loading...").
		loadingText.setText("正在加载...");
	}
	
	@Override
	public void hideLoading(){
		// The non-short-circuit & evaluates both null checks, but both are plain field reads, so
		// the result equals &&. Both fields are null until the overlay has been shown.
		if(loadingAnimation != null & loadingView != null){
			loadingAnimation.stop();
			loadingView.setVisibility(View.GONE);
		}
	}
	
	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v){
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
		setContentView(R.layout.tab_content);
		// Turns off the left title button in the layout just set.
		findViewById(R.id.tab_title_left).setEnabled(false);
		// Captured after setContentView, so it points at the container in the layout this class
		// set.
		contentParent = (FrameLayout)findViewById(R.id.tab_content_parent);
		menuPopup = new MenuWindow(this,R.style.PopupAnimation);
		menuPopup.update();
		initTitleBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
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
				// First press: arm the flag, show the "press again to exit" toast, and replace any
				// queued reset with one due in 2000 ms.
				exitPending = true;
				Toast.makeText(this,"再点击一次退出",Toast.LENGTH_SHORT).show();
				handler.removeCallbacks(exitResetTask);
				handler.postDelayed(exitResetTask,2000);
				return result;
			}
			// Second press while still armed: clear the flag, cancel the reset, then broadcast the
			// exit action.
			exitPending = false;
			handler.removeCallbacks(exitResetTask);
			sendBroadcast(new Intent("valroza.com.exit"));
		}
		if(keyCode == KeyEvent.KEYCODE_HOME){
			//回到主屏
			Log.e("", "home");
		}
		return false;
	}

	@Override
	public boolean onMenuOpened(int featureId,Menu menu){
		if(menuPopup != null){
			if(menuPopup.isShowing()){
				menuPopup.dismiss();
			}
			else{
				// Shown at the bottom of the R.id.tab view. Returning false keeps the system menu
				// from appearing.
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
