/*
 * Sorts the current connection into one of the int constants (Wi-Fi, one of two proxied mobile
 * types, plain mobile, or invalid) by reading the active network and then the default proxy host.
 */
package valroza.com.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import valroza.com.shell.DebugLog;

public class NetworkUtil{
	public static final int NETWORK_TYPE_INVALID = 0;
	public static final int NETWORK_TYPE_CMWAP = 1;
	public static final int NETWORK_TYPE_CMNET = 2;
	public static final int NETWORK_TYPE_WIFI = 3;
	public static final int NETWORK_TYPE_UNIWAP = 4;
	
	public static int getNetworkType( Context context ){
		int netType = NETWORK_TYPE_INVALID;
		
		// A null context yields NETWORK_TYPE_CMNET, not INVALID, and is logged.
		if ( context == null ){
			DebugLog.logDebug(NetworkUtil.class, "Context is null");
			netType = NETWORK_TYPE_CMNET;
		}
		else{
			ConnectivityManager manager = ( ConnectivityManager )context
				.getSystemService( Context.CONNECTIVITY_SERVICE );
			NetworkInfo info = manager.getActiveNetworkInfo();
			if ( info == null || !info.isAvailable() ){
				netType = NETWORK_TYPE_INVALID;
			}
			else{
				// Any active network that is not Wi-Fi falls through to the proxy check.
				if ( info.getType() == ConnectivityManager.TYPE_WIFI ){
					netType = NETWORK_TYPE_WIFI;
				}
				else{
					String proxyHost = Proxy.getDefaultHost();
					DebugLog.logDebug(NetworkUtil.class, "proxyHost:" + proxyHost);
					if(null != proxyHost){
						/**
						 * 端口不用于netType的判断
						 */
						Proxy.getDefaultPort();
						
						if( proxyHost.indexOf( "10.0.0.172" ) != -1 ){
							netType = NETWORK_TYPE_CMWAP;
						}
						else if ( proxyHost.indexOf( "10.0.0.200" ) != -1 ){
							netType = NETWORK_TYPE_UNIWAP;
						}
						else{							
							netType = NETWORK_TYPE_INVALID;
						}
					}else{
						// A network that is not Wi-Fi and has no default proxy host is classed as
						// CMNET.
						netType = NETWORK_TYPE_CMNET;
					}
				}
			}
		}
		return netType;
	}

}
