package valroza.com.tools;

import java.text.NumberFormat;

//百分比格式化
public class PercentFormatter 
{
	/**
	 * Computes current/max*100 in float and formats it with no decimals for the default locale,
	 * e.g. (3, 1) gives "33"; a max of 0 does not throw.
	 */
	public static String formatPercent(int max,int current)
	{
		NumberFormat formatter = NumberFormat.getInstance(); 
		formatter.setMaximumFractionDigits(0);
		float result = ((float)current / max) * 100;
		return formatter.format(result);
	}
}
