/*
 * Gates entry to the app on two flags: enterApp runs once checkServiceReady sees both loggedIn,
 * set by the handler, and serviceReady, set by ServiceInitReceiver. onCreate records screen size,
 * starts and binds the service, creates shortcuts once and handles a VIEW link. The _is_start
 * preference marks a launch in progress: if it is already set, onCreate enters directly; otherwise
 * it sets it and starts LoginThread, and the dialog's confirm, cancel and dismiss paths clear it.
 */
package valroza.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.First;
import com.app.FlashDownload;
import com.app.Main;
import com.app.ManageService;
import com.app.dialog.ConfirmDialog2;
import com.app.dialog.ConfirmListener2;
import valroza.com.content.IManage;
import valroza.com.content.NetworkListener;
import valroza.com.content.Receiver;
import valroza.com.tools.RegisterInfoBuilder;
import valroza.com.tools.ShortcutHelper;
import valroza.com.google.zxing.scanner.CaptureActivity;

public class Welcome extends Activity implements ConfirmListener2 ,NetworkListener {
	public long startTime = 0;
	public boolean startAllowed =true;
	public boolean loginAllowed =true ;
	public boolean serviceReady =true;
	public boolean loggedIn = false ;
	private Receiver receiver;
	private SharedPreferences prefs;
	ConfirmDialog2 optionDialog ;
	public IManage manage;
	private long launchTime;
	private ManageServiceConnection serviceConnection;
	private ServiceInitReceiver initReceiver;
	TextView statusText ; 
	
	Handler messageHandler = new WelcomeHandler(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both are set up unconditionally in onCreate through bindServices, while receiver exists
		// only on the login path, hence its null check.
		unbindService(serviceConnection);
		unregisterReceiver(initReceiver);
		if ( receiver != null ) {
			unregisterReceiver(receiver);
		}
	}
	
	final void checkServiceReady() {
		Log.e("valroza.com.Welcome", "下载服务："+serviceReady+" 登陆、注册："+loggedIn);
		if ( loggedIn & serviceReady  ) {
			enterApp();
		}
	}
	private void enterApp() {
		// one_start defaults to true, so a first run goes to First; otherwise Main opens unless
		// the screen was paused after onCreate reset _is_back_run.
		if ( prefs.getBoolean("one_start",true) ) {
			startActivity(new Intent(this, First.class ));
		} else {
			if ( null != statusText ) {
				statusText.setText("正在加载…");
				Log.e("valroza.com.Welcome", "正在初始化");
			}
			if ( !prefs.getBoolean("_is_back_run", false) ) {
				startActivity(new Intent(this, Main.class));
			}
		}
		// finish runs on every path, so Welcome does not stay behind the screen it opens.
		finish();
	}

	public void recordScreenMetrics() {
		WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getRealMetrics(dm); 
		RegisterInfoBuilder.setScreenSize(dm.widthPixels, dm.heightPixels);
	}
	@Override
	public void onNetworkChanged(int status) {
		// loginAllowed is false only after LoginThread found no network or got flag 7, so the
		// first connectivity change restarts login and later ones do nothing until it fails again.
		if ( !loginAllowed ) {
			startLoginThread();
			loginAllowed = true;
		}
	}
	
	@Override
	public void onConfirm(Object tag) {
		// Tag 7 comes from the handler's no-network dialog; confirming leaves for system Settings
		// and clears _is_start, so the next launch logs in again.
		if ( (Integer)tag == 7 ) {
			Editor edit = prefs.edit();
			edit.putBoolean("_is_start", false);
			edit.commit();
			this.finish();
			startActivity( new Intent(android.provider.Settings.ACTION_SETTINGS) );
		}
	}
	public void bindServices() {
		serviceConnection = new ManageServiceConnection(this);
		bindService( new Intent(this, ManageService.class), serviceConnection, Context.BIND_AUTO_CREATE );
		//设置等待服务初始化的广播通知
		initReceiver = new ServiceInitReceiver(this);
		IntentFilter initFilter = new IntentFilter();
		initFilter.addAction( "valroza.com.app.initservice" );
		registerReceiver(initReceiver, initFilter);
	}
	public void startLoginThread() {
		new LoginThread(this).start();
	}
	public void waitSplash() {
		// Sleeps a full second, not the remainder: at 300 ms after launch the caller resumes about
		// 1300 ms after launch; at 1000 ms or more there is no wait.
		if (System.currentTimeMillis() - launchTime < 1000) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	public void startManageService() {
		startService(new Intent(this, ManageService.class));
	}
	@Override
	public void onCancel() {
		Editor edit = prefs.edit();
		edit.putBoolean("_is_start", false);
		edit.commit();
		this.finish();
	}
	
	@Override
	public void onDismiss() {
		Editor edit = prefs.edit();
		edit.putBoolean("_is_start", false);
		edit.commit();
		this.finish();
	}
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		prefs = getSharedPreferences("settin", MODE_PRIVATE);
		Editor edit = prefs.edit();
		if ( "android.intent.action.VIEW".equals( getIntent().getAction() )  ) {
			Intent intent = getIntent();
			String scheme = intent.getScheme();
			Uri uri = intent.getData();
			if (scheme != null && uri != null) {
				String path   = uri.getPath();
				String host   = uri.getHost();
				String type="",aid="";
				// Query values are read only for this host and path; any other link passes empty
				// type and aid.
				if ( "/default".equals(path) &&  "www.appstore.example".equals(host) ) {
					type = uri.getQueryParameter("type");
					aid= uri.getQueryParameter("aid");
					if (type == null) type = "";
					if (aid == null) aid = "";
				} 
				// With no launch in progress the values are stored in preferences; otherwise
				// FlashDownload opens at once.
				if ( !prefs.getBoolean("_is_start", false) ) {
					edit.putString("flash_down_type", type);
					edit.putString("flash_down_id", aid);
				} else {
					Intent flashIntent = new Intent(this, FlashDownload.class);
					flashIntent.putExtra("type",type);
					flashIntent.putExtra("aid",aid);
					startActivity( flashIntent );
				} 
			}
		}
		startTime = System.currentTimeMillis();
		launchTime = System.currentTimeMillis();
		
		//创建桌面快捷方式
		if ( ! prefs.getBoolean("_is_short_cut", false) ) {
			// Each flag is written after its shortcut, so each shortcut is created only once per
			// preference store.
			ShortcutHelper.createShortcut(this, this.getPackageManager().getLaunchIntentForPackage(this.getPackageName()), "应用商店", R.drawable.ic_launcher);
			edit.putBoolean("_is_short_cut",true);
		}
		if ( ! prefs.getBoolean("_is_short_cut_caputer", false) ) {
			ShortcutHelper.createShortcut(this, new Intent(this, CaptureActivity.class) , "二维码扫描", R.drawable.management_two_dimensional);
			edit.putBoolean("_is_short_cut_caputer",true);
		}
		
		//记录屏幕信息
		recordScreenMetrics();
		//启动服务
		startManageService();
		//绑定
		bindServices();
		edit.putBoolean("_is_back_run", false);
		edit.commit();
		
		// When _is_start is already set, enterApp runs directly without waiting for login or the
		// service.
		if ( prefs.getBoolean("_is_start", false) ) {
			enterApp();
		} else {
			receiver = new Receiver(this,this);
			registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			optionDialog = new ConfirmDialog2(this,"现在设置","直接退出");
			optionDialog.setListener(this);
			// Committed before login starts, so another onCreate in the meantime takes the direct
			// path above.
			edit.putBoolean("_is_start", true);
			edit.commit();
			setContentView(R.layout.welcome);
			statusText = (TextView) findViewById(R.id.text);
			startLoginThread();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is kept from super.onKeyDown; every other key gets default handling.
			return false;
		}
		return super.onKeyDown( keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Editor edit = prefs.edit();
		edit.putBoolean("_is_back_run", true);
		edit.commit();
	}
}
