/*
 * Builds random strings from the 62 ASCII letters and digits.
 */
package valroza.com.tools;

import java.util.Random;

//生成指定长度的字母数字随机组合字符串
public class RandomStringGenerator
{
	public static String randomAlphanumeric(int count) 
	{
		Random rand = new Random();
	    final String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";
		final char[] dataChar = letters.toCharArray();

		final int letterCount = dataChar.length;
	    // A count of zero or less returns null, not an empty string; each call creates a new
	    // Random.
	    if (count > 0) 
	    {
	         StringBuffer randomStr = new StringBuffer();
	         for (int i = 0; i < count; i++)
	         {
	             randomStr.append(dataChar[rand.nextInt(letterCount)]);
	         }
	         return randomStr.toString();
	    } 
	    else 
	    {
	         return null;
	    }
	 }
}
