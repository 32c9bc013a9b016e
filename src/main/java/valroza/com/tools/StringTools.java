/*
 * Small string helpers for download urls, and for turning a '|'-separated id list into
 * DocumentEntry objects looked up through DocumentLoader.
 */
package valroza.com.tools;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class StringTools {

    public static String extractPathKey(String url) {
        String ret = null;
        if (url != null) {
            int comIndex = url.indexOf(".com/");
            int dotIndex = url.lastIndexOf(".");
            if (comIndex + 5 < dotIndex) {
                ret = url.substring(comIndex + 5, dotIndex).replace("/", "%");
            }
        }
        return ret;
    }
    
    
    /**
     * Each id is looked up, including an empty one left by a trailing '|'. Misses are logged and
     * skipped.
     */
    public static void parseItemList(Context context, String itemListString, ArrayList list) {
        boolean spliting = true;
        String curString = itemListString;
        while (spliting) {
            int index = curString.indexOf("|");
            String docId;
            if (index != -1) {
                docId = curString.substring(0, index);
                curString = curString.substring(index + 1, curString.length());
            } else {
                spliting = false;
                docId = curString;
            }
            DocumentEntry entry = DocumentLoader.getDocumentEntry(context, docId);
            if (entry != null) {
                list.add(entry);
            } else {
                Log.e("valroza.com.tools.StringTools", " null" + " : " + docId);
            }
        }
    }
    
    public static String getLastSegment(String url) {
        String ret = null;
        if (url != null) {
            int index = url.lastIndexOf("/");
            // lastIndexOf never reaches the length, so this always holds. Without a '/', the whole
            // trimmed url is returned.
            if (index < url.length()) {
                ret = url.substring(index + 1).trim();
            }
        }
        return ret;
    }
}
