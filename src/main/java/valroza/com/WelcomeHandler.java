/*
 * Runs on the thread that created Welcome and applies LoginThread's message codes to the screen.
 * Code 0 marks login done and tries to enter the app, 1 shows the exit-or-settings dialog with tag
 * 7, and 2 to 5 only set the status text and log.
 */
package valroza.com;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class WelcomeHandler extends Handler {

	final Welcome welcome;

	WelcomeHandler( Welcome welcome ) {
		this.welcome = welcome;
	}

	@Override
	public void handleMessage( Message msg ) {
		switch ( msg.what ) {
			//登陆成功
			case 0:
				Log.e("valroza.com.Welcome", "登陆成功"+(System.currentTimeMillis() - welcome.startTime)/1000);
				welcome.loggedIn = true;
				welcome.checkServiceReady();
				break;
			//登陆出错
			case 1:
				// optionDialog is created only on onCreate's login path, the same path that
				// registers the network receiver that can restart LoginThread.
				welcome.optionDialog.show("当前设备没有可用网络！","",7);
				Log.e("valroza.com.Welcome", "登陆 没有网络");
				break;
			//正在注册
			case 2:
				if ( null != welcome.statusText )  welcome.statusText.setText("正在加载…");
				Log.e("valroza.com.Welcome", "正在注册");
				break;
			case 3:
				if ( null != welcome.statusText )  welcome.statusText.setText("正在加载…");
				Log.e("valroza.com.Welcome", "正在登陆");
				break;
			//初始化服务
			case 4:
				if ( null != welcome.statusText )  welcome.statusText.setText("正在加载…");
				Log.e("valroza.com.Welcome", "初始化服务");
				break;
			case 5:
				if ( null != welcome.statusText )  welcome.statusText.setText("正在加载…");
				Log.e("valroza.com.Welcome", "登陆失败");
				break;
		}
	}

}
