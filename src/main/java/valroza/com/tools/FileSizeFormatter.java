/*
 * Turns byte counts into text with units in two styles: formatSizeTruncated cuts the decimal
 * digits by slicing the float's text, and formatSizeDecimal rounds half-up with BigDecimal.
 */
package valroza.com.tools;

import java.math.BigDecimal;

/**
 * 对文件大小进行格式化
 */
public class FileSizeFormatter 
{
	//格式化文件大小，最多保留三位小数
	public static String formatSizeTruncated(long sizeByte)
	{
		String sizeText = null;
		if (sizeByte >= 1073741824)//1G
		{
			String sz = sizeByte / 1073741824f + "000";
			int length = String.valueOf(sizeByte / 1073741824f).indexOf(".");
			sizeText = sz.substring(0, (length +(sizeByte % 1073741824 > 0 ? 3 : 0))) + " G";
		}
		else if (sizeByte >= 1048576)//1M
		{
			String sz = sizeByte / 1048576f + "000";
			int length = String.valueOf(sizeByte / 1048576f).indexOf(".");
			sizeText = sz.substring(0, (length + (sizeByte % 1048576 > 0 ? 3 : 0))) + " M";
		}
		else if (sizeByte >= 1024)//1K
		{
			// "000" pads the float text so the substring can keep the point and two digits after
			// it. For example, 1536 gives "1.5000", the point is at index 1, and the cut gives
			// "1.50 KB"; an exact 2048 cuts at index 1 and gives "2 KB".
			String sz = sizeByte / 1024f + "000";
			int length = String.valueOf(sizeByte / 1024f).indexOf(".");
			sizeText = sz.substring(0, (length + (sizeByte % 1024 > 0 ? 3 : 0))) + " KB";
		}
		else if (sizeByte < 1024)//1byte -1024
		{
			// Always reached when the earlier branches fail, so a negative size comes out as,
			// e.g., "-5 B".
			sizeText = Long.toString(sizeByte) + " B";
		}
		return sizeText;
	}
	
	//格式化文件大小，保留两到四位小数
	public static String formatSizeDecimal(long sizeByte) 
	{
		if(sizeByte < 1024) //小于1KB
		{
			return sizeByte + " B";
		}
		else if(sizeByte < 1048576)//1M  
		{
			BigDecimal size = new BigDecimal((double)sizeByte / 1024);
			// doubleValue drops trailing zeros, so 1536 bytes prints "1.5 KB", not "1.50 KB".
			double kb = size.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			return kb + " KB";
		}
		else if(sizeByte < 1073741824)//1G 
		{
			BigDecimal size = new BigDecimal((double)sizeByte / 1048576);
			double mb = size.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			return mb + " MB";
		}
		else if(sizeByte < 1099511627776L)//1T
		{
			// GB values round to three places and TB to four; every size from 1 TB up is shown in
			// TB.
			BigDecimal size = new BigDecimal((double)sizeByte / 1073741824);
			double gb = size.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
			return gb + " GB";
		}
		else
		{
			BigDecimal size = new BigDecimal((double)sizeByte / 1099511627776L);
			double pb = size.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
			return pb + " TB";
		}
	}
}
