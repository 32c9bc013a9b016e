/*
 * Keeps image, text and file counters in static fields, loaded from and saved to the "settin"
 * preferences file. The fields start as null, so loadCounts or resetCounts has to run before any
 * add method or getTotalCount, or unboxing throws NullPointerException. Each add method adds under
 * a lock on the class.
 */
package valroza.com.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class StatCounters {
    /**
     * Null until loadCounts or resetCounts assigns it.
     */
    public static Long imageCount;
    public static Long textCount;
    public static Long fileCount;
    
   
    public static Long getImageCount() {
		return imageCount;
	}
	public static void addImageCount(int count) {
        synchronized (StatCounters.class) {
            // += unboxes the Long, adds the int and stores a new boxed Long.
            StatCounters.imageCount += count;
        }
    }
	public static void loadCounts(Context context) {


        // The "settin" file is opened in private mode. Its key names must stay the same in
        // loadCounts, saveCounts and resetCounts.
        SharedPreferences prefs = context.getSharedPreferences("settin", Context.MODE_PRIVATE);

        imageCount = prefs.getLong("_image_count", 0);
        textCount = prefs.getLong("_text_count", 0);
        fileCount = prefs.getLong("_file_count", 0);
        
    }
	
	public static Long getTextCount() {
		return textCount;
	}
	public static void addTextCount(int count) {
        synchronized (StatCounters.class) {
            StatCounters.textCount += count;
        }
    }
	
	public static void saveCounts(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("settin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong("_image_count", imageCount);
        editor.putLong("_text_count", textCount);
        editor.putLong("_file_count", fileCount);
        
        // commit writes to storage before returning, so saved values outlive the process.
        editor.commit();
    }
	
	public StatCounters() {
	}

    public static Long getFileCount() {
		return fileCount;
	}
    public static void addFileCount(int count) {
        synchronized (StatCounters.class) {
            StatCounters.fileCount += count;
        }
    }

    /**
     * Zeroes both the fields and the stored values, so it can stand in for loadCounts to set the
     * fields before first use.
     */
    public static void resetCounts(Context context) {
    	imageCount = 0L;
    	textCount = 0L;
    	fileCount = 0L;

        SharedPreferences prefs = context.getSharedPreferences("settin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong("_image_count", 0);
        editor.putLong("_text_count", 0);
        editor.putLong("_file_count", 0);
        
        editor.commit();
    }
    

    /**
     * Sum of the three counters, for example 3 images, 5 texts and 2 files give 10.
     */
    public static Long getTotalCount() {
        return imageCount + textCount + fileCount;
    }

}
