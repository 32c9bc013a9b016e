/*
 * Helpers for a random integer and an elapsed-days label.
 */
package valroza.com.tools;

public class TimeUtils {
    
    /**
     * Both ends are inclusive: for 1..3, Math.random()*3 truncates to 0, 1 or 2.
     */
    public static int randomInRange(int min, int max) {
        return min + (int)(Math.random()*(max - min + 1)); 
    }
    
    public static String formatDaysAgo(long time) {
        String ret = "";
        if (time != 0) {
            long currentTime = System.currentTimeMillis();
            long interval = currentTime - time;
            int days = (int)(interval / 1000 / 60 / 60 / 24);
            
            // Whole days are truncated, so under 24 hours, or any future time, reads as today.
            if (days <= 0) {
                ret = "今天";
            } else {
                ret = days + " 天前";
            }
        }
        return ret;
    }
}
