/*
 * Text helpers for Chinese: test characters against the U+4E00–U+9FA5 ideograph range, and build
 * an initials string with pinyin4j.
 */
package valroza.com.tools;

public class ChineseTextUtil 
{
	/*
	 * 判断汉字正则，匹配成功为true
	 */
	public static boolean isChineseChar(char ch)
	{
		String str = Character.toString(ch);
		return str.matches("[\\u4E00-\\u9FA5]+"); 
	}
	
	/*
	 * 判断字符串中是否含有汉字，有为true
	 */
	public static boolean containsChinese(String text)
	{
		// A null text throws NullPointerException; an empty text returns false.
		char[] chs=   text.toCharArray(); 
		boolean result = false;
		for(char ch:chs)
		{
			if(isChineseChar(ch))
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	//获取句子的拼音头
	public static String getPinyinInitials(String text)
	{
		StringBuilder sb = new StringBuilder();
		char[] tcs = text.toCharArray();  
		for (char ch :tcs) 
		{  
			String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch);
			if (pinyins != null)
			{
				// Uses the first letter of the first reading, e.g. "中国A" gives "zgA"; characters
				// with no pinyin are copied unchanged.
				sb.append(pinyins[0].charAt(0));
			}
			else
			{
				sb.append(ch);
			}
		} 
		return sb.toString();
	}
}
