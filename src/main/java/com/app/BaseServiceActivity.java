/*
 * Binds ManageService when the activity is created and keeps the connection until it is destroyed.
 * Also manages overlays laid over the tab_content_parent container: a loading panel, a no-content
 * panel and a no-network panel. onCreate sets the tab_content layout, captures contentParent and
 * then binds through the application context. onDestroy unbinds with the same connection object.
 * The overlays are inflated on first use and later only shown or hidden. updateFooterState
 * rewrites the last visible row of a ListView to show a loading, finished or failed footer.
 */
package com.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import valroza.com.R;
import valroza.com.content.IManage;

public class BaseServiceActivity extends Activity implements View.OnClickListener{
	/**
	 * Created in onCreate. The same instance is passed to bindService and later to unbindService.
	 */
	private ActivityServiceConnection serviceConnection;
	private LinearLayout loadingView;
	private FrameLayout contentParent;
	private AnimationDrawable loadingAnimation;
	private TextView loadingText;
	/**
	 * Package-private, so subclasses in this package read it directly. It is null until
	 * showNoNetwork first runs.
	 */
	LinearLayout noNetworkView;
	LinearLayout noContentView;
	/**
	 * Static, so one value is shared by every instance of every subclass.
	 */
	public static boolean autoLoad = true;
	/**
	 * Null until the service connection is answered, which happens after onCreate returns.
	 */
	public IManage manageService;
	
	/**
	 * Builds the overlay on the first call and caches its view, animation and text. Every call
	 * makes it visible and starts the animation.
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
	
	/**
	 * Called once manageService is set; the bind is answered after onCreate has returned.
	 */
	protected void onManageServiceConnected(){
	}
	
	private void bindManageService(){
		Intent manageIntent = new Intent(this,ManageService.class);
		// Bound through the application context, so onDestroy must unbind through the same
		// context. BIND_AUTO_CREATE starts the service if it is not running.
		this.getApplicationContext().bindService(manageIntent,serviceConnection,Context.BIND_AUTO_CREATE);
	}
	
	public void updateFooterState(ListView list,int state){
		// Uses the last row currently attached. An empty list gives null here, and nothing
		// changes.
		View childView = list.getChildAt(list.getChildCount() - 1);
		
		if (childView instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) childView;
			if (layout != null) {
				layout.setVisibility(View.VISIBLE);
				ProgressBar progress = (ProgressBar) layout
						.findViewById(R.id.progress);
				TextView prompt = (TextView) layout.findViewById(R.id.prompt);
				if (progress != null && prompt != null) {
					// 0 means loading more, and only when the spinner is hidden. 1 means all
					// loaded, 2 means network failure. Other values only show the footer.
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
	
	public void showLoadingText(String text){
		showLoadingView();
		loadingText.setText(text);
	}
	
	public void hideNoNetwork(){
		contentParent.removeView(noNetworkView);
	}
	
	public void setLoadingText(String text){
		// Requires the overlay to have been built by showLoadingText or showLoadingMessage,
		// because loadingText is null before that.
		loadingText.setText(text);
	}
	
	public void showNoContent(){
		if(noContentView == null){
			noContentView = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_no_content, null);
			noContentView.findViewById(R.id.no_content_bt).setOnClickListener(this);
			contentParent.addView(noContentView);
		}
		noContentView.setVisibility(View.VISIBLE);
	}
	
	public void hideNoContent(){
		// Requires showNoContent to have run, because noContentView is null until then.
		noContentView.setVisibility(View.GONE);
	}
	
	public void showLoadingMessage(){
		showLoadingView();
		loadingText.setText("正在加载...");
	}
	
	public void hideLoading(){
		// & evaluates both checks. They are field reads, so this behaves like &&. Before the first
		// show, both fields are null and nothing happens.
		if(loadingAnimation != null & loadingView != null){
			loadingAnimation.stop();
			loadingView.setVisibility(View.GONE);
		}
	}
	
	public void showNoNetwork(){
		if(noNetworkView == null){
			noNetworkView = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_no_network, null);
			// The click listener goes on the child at index 2 of the no-network layout, so that
			// layout's child order matters.
			noNetworkView.getChildAt(2).setOnClickListener(this);
			contentParent.addView(noNetworkView);
		}else{
			// Re-adds the cached view on every call. A view that still has a parent throws on
			// addView, so hideNoNetwork must remove it first.
			contentParent.addView(noNetworkView);
		}
		noNetworkView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v){
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){//生命周期
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_content);
		this.findViewById(R.id.tab_title_left).setEnabled(false);
		// Must exist before bindManageService, which passes it to bindService.
		serviceConnection = new ActivityServiceConnection(this);
		// Captured after setContentView, so it points at the container in this layout.
		contentParent = (FrameLayout)findViewById(R.id.tab_content_parent);
		bindManageService();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Unbinds with the same connection and context used in bindManageService.
		getApplicationContext().unbindService(serviceConnection);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
}
