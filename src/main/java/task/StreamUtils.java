/*
 * Reads a stream fully into a string in the platform default charset, counting each chunk in
 * StatCounters and closing both streams; a null stream gives null without any reading.
 */
package task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import valroza.com.tools.StatCounters;

/**
 * 将流读取到字符串
 */
public class StreamUtils {
	public static String readToString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();		
		if (in != null) {
			byte[] b = new byte[1024];
			int len = 0;
			while ((len = in.read(b)) != -1) {
				StatCounters.addTextCount(len);
				out.write(b, 0, len);
			}
			out.close();
			in.close();
			return new String(out.toByteArray());
		}
		return null;
	}
}
