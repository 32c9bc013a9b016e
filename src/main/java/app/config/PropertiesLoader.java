/*
 * Reads a Properties set from a URL as a PrivilegedAction, so it can be run through
 * AccessController. It returns the loaded Properties, or null when the URL gives no stream or
 * reading throws IOException.
 */
package app.config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.PrivilegedAction;
import java.util.Properties;

import valroza.com.shell.DebugLog;

/**
	读取指定URL中的Properties，读取失败时返回null。
*/
final class PropertiesLoader implements PrivilegedAction {

	private final URL url;

	PropertiesLoader( URL url ) {
		this.url = url;
	}

	@Override
	public Object run() {
		try {
			InputStream stream = url.openStream();
			if ( stream != null ) {
				Properties properties = new Properties();

				properties.load( stream );

				stream.close();

				return properties;
			}
		} catch ( IOException e ) {
			// A failed read is logged only when debug logging is on; the caller just sees null.
			if ( DebugLog.debugEnabled ) {
				DebugLog.logDebug( PropertiesLoader.class, new StringBuffer( "Unable to read URL " ).append( url ).toString() );
			}
		}
		return null;
	}
}
