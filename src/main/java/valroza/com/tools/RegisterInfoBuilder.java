/*
 * Builds the registration code that RecommendManager sends: a pipe-separated record of product and
 * channel from init.xml, device id or Wi-Fi MAC, subscriber id, model, screen size, SDK level, a
 * constant 0, network type, version name, version code and package name. The screen size comes
 * from static fields that setScreenSize must fill beforehand, or "0*0" is sent. The record is
 * Base64-encoded between 2 and 3 random letters or digits.
 */
package valroza.com.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.InputStream;

import valroza.com.content.PackageManage;
import valroza.com.model.product.Setting;
import valroza.com.net.NetworkUtil;
import valroza.com.xml.DomProductParser;

//注册信息构造类
public class RegisterInfoBuilder 
{
	private static int screenWidth;
	private static int screenHeight;
	
	/*
	  设置屏幕分辨率
	 */
	public static void setScreenSize(int width,int height)
	{
		// Stored statically and used by every later buildRegisterCode call.
		screenWidth = width;
		screenHeight = height;
	}
	
	/*
	 产品|渠道号|DeviceId|IMSI|型号|分辨率|android版本|激活次数|网络模式|版本名称|版本号|包名
	 */
	public static String buildRegisterCode(Context context)
	{
		StringBuffer codeBuffer = new StringBuffer();
		//手机管理器
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		//获取包的信息
		PackageInfo pi = PackageManage.getCurrentPackageInfo(context);
		
		try 
		{ 
			// If init.xml fails to open, both product and channel are missing along with the
			// separator between them, so the record begins with "|" and every later field moves
			// one position left.
			InputStream in = context.getAssets().open("init.xml");
			Setting setting = new DomProductParser().parseSetting(in);
			codeBuffer.append(setting.getProduct());
			codeBuffer.append("|");
			codeBuffer.append(setting.getChannel());//渠道号
		}
		catch(Exception ex)
		{ 
			Log.e("valroza.com.tools.RegisterInfo","渠道号:"+ex.toString());
		} 
		// A null device id falls back to the Wi-Fi MAC; if both are null, the text "null" is
		// appended.
		String deviceId = tm.getDeviceId();
		WifiManager wifiMan = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);        
    	WifiInfo wifiInfo = wifiMan.getConnectionInfo();        
    	String macAddress = wifiInfo.getMacAddress(); 
    	codeBuffer.append("|");
    	if(deviceId != null)
		{ 
			codeBuffer.append(deviceId);//手机标识Id
		}
		else
		{
			codeBuffer.append(macAddress);//手机Mac
		}
    	codeBuffer.append("|").append((tm.getSubscriberId() == null) ? "" : tm.getSubscriberId());//IMSI
    	codeBuffer.append("|").append((Build.MODEL == null) ? "" : Build.MODEL);//型号
    	codeBuffer.append("|").append(screenWidth).append("*").append(screenHeight);//分辨率
    	int sdkVersion = android.os.Build.VERSION.SDK_INT; 
    	codeBuffer.append("|").append(sdkVersion);//Android 版本
    	codeBuffer.append("|").append(0);//激活次数,这里设置为“0” 
    	// The integer from NetworkUtil.getNetworkType is appended as it is.
    	int netType = NetworkUtil.getNetworkType(context);
    	codeBuffer.append("|").append(netType);//网络模式
    	codeBuffer.append("|");
    	// A null pi leaves the version and package fields empty, but the separators stay so field
    	// positions do not shift.
    	if(pi != null)
		{
			codeBuffer.append(pi.versionName);//包版本名
		} 
    	codeBuffer.append("|");
    	if(pi != null)
		{
			codeBuffer.append(pi.versionCode);//包版本号
		}
    	codeBuffer.append("|");
    	if(pi != null)
		{
			codeBuffer.append(pi.packageName);
		}
    	// Uses the same framing as ActivityRegisterInfoBuilder: drop 2 leading and 3 trailing
    	// characters before Base64-decoding.
    	return RandomStringGenerator.randomAlphanumeric(2) + Base64.encodeToString(codeBuffer.toString().getBytes(), Base64.DEFAULT) + RandomStringGenerator.randomAlphanumeric(3);
	}
}
