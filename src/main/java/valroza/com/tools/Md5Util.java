package valroza.com.tools;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Computes a file's MD5 by streaming it in 1024-byte chunks, and renders any byte array as
 * uppercase hex. fileMd5 returns null on any failure, such as a missing file.
 */
public class Md5Util {
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

public static String fileMd5(String fileName) {

	String value = null;

	byte[] byteArray = new byte[1024]; //一次读取1024
	int len = 0; //实际读到的长度

	try {
		InputStream input = new FileInputStream(fileName);
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		while (true) {
			len = input.read(byteArray);
			if (len > 0)
				md5.update(byteArray, 0, len);
			else
				break;
		}
		input.close();
		byte[] md5Bytes = md5.digest();
		value = toHex(md5Bytes);
	} catch (Exception e) {
		Log.e("valroza.com.tools.MD5","工具类：MD5"+e.toString());
		return null;
	}
	return value;
}


	public static String toHex(byte[] buffer) {
		StringBuilder sb = new StringBuilder(buffer.length * 2);

		for (int i = 0; i < buffer.length; i++) {
			// Each byte becomes two characters, high nibble first; masking drops sign extension,
			// so 0x3A gives "3A" and -1 gives "FF", and a 16-byte MD5 gives 32 characters.
			sb.append(HEX_DIGITS[(buffer[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[buffer[i] & 0x0f]);
		}

		return sb.toString();
	}

}
