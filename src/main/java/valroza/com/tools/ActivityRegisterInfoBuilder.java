/*
 * Builds a pipe-separated device and app registration record from an Activity and returns it
 * Base64-encoded between random letter-digit padding. Fields go in a fixed order: version name,
 * version code, channel from the init.xml asset, device id or Wi-Fi MAC, model, real screen size,
 * SDK level, a constant 0 and subscriber id. Separators are written even when a value is missing,
 * so each field keeps its position. Only the channel read catches its own failure.
 */
package valroza.com.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.InputStream;

import valroza.com.content.PackageManage;
import valroza.com.xml.DomProductParser;

//注册信息构造类
public class ActivityRegisterInfoBuilder 
{
	/*
	 版本名称|版本号|渠道号|DeviceId|型号|分辨率|android版本|激活次数|IMSI
	 */
	public static String buildRegisterCode(Activity activity)
	{
		StringBuffer codeBuffer = new StringBuffer();
		//手机管理器
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE); 
		//获取包的信息
		PackageInfo pi = PackageManage.getCurrentPackageInfo(activity);
		//版本名称|版本号
				if(pi != null)
				{
					codeBuffer.append(pi.versionName);//商品版本名称
				}
				// The separator is appended even when pi is null, so the version code and every
				// later field keep their positions.
				codeBuffer.append("|");//商品版本代码
				if(pi != null)
				{
					codeBuffer.append(pi.versionCode);//商品版本代码  
				}
				codeBuffer.append("|");
		
		try 
		{ 
			// If opening or parsing init.xml throws, the channel stays empty and the exception is
			// only logged; the next "|" is still appended.
			InputStream in = activity.getAssets().open("init.xml");
			codeBuffer.append(new DomProductParser().parseSetting(in).getChannel());//渠道号
		}
		catch(Exception ex)
		{ 
			Log.e("valroza.com.tools.RegisterInfo","渠道号:"+ex.toString());
		} 
		String deviceId = tm.getDeviceId();
		WifiManager wifiMan = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);        
    	WifiInfo wifiInfo = wifiMan.getConnectionInfo();        
    	String macAddress = wifiInfo.getMacAddress(); 
    	codeBuffer.append("|");
    	// Falls back to the Wi-Fi MAC only when the device id is null; if the MAC is null as well,
    	// StringBuffer writes the text "null".
    	if(deviceId != null)
		{ 
			codeBuffer.append(deviceId);//手机标识Id
		}
		else
		{
			codeBuffer.append(macAddress);//手机Mac
		}
    	codeBuffer.append("|").append((Build.MODEL == null) ? "" : Build.MODEL);//型号
    	//获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
    	// getRealMetrics reports the whole display including system bars, giving text such as
    	// "1080*1920".
    	codeBuffer.append("|").append(dm.widthPixels).append("*").append(dm.heightPixels);//分辨率
    	int sdkVersion = android.os.Build.VERSION.SDK_INT; 
    	codeBuffer.append("|").append(sdkVersion);//Android 版本
    	codeBuffer.append("|").append(0);//激活次数,这里设置为“0” 
    	
    	codeBuffer.append("|").append((tm.getSubscriberId() == null) ? "" : tm.getSubscriberId());//IMSI
    	System.out.println(""+codeBuffer.toString());
    	// Result is 2 random characters, then Base64 of the default-charset bytes, then 3 random
    	// characters; Base64.DEFAULT wraps lines and ends with a newline, so a reader must drop
    	// the first 2 and last 3 characters before decoding.
    	return RandomStringGenerator.randomAlphanumeric(2)+ Base64.encodeToString(codeBuffer.toString().getBytes(), Base64.DEFAULT)+RandomStringGenerator.randomAlphanumeric(3);
	}
}
