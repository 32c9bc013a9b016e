package valroza.com.shell;

import android.util.Log;

/**
 * DebugLog
 * 调试打印工具类 
 *
 */
public class DebugLog {

    /**
     * 调试开关 true 打印日志,false 不打印日志
     */
    public static boolean debugEnabled = true;
    
    /**
     * 调试打印日志
     * @param clazz 调试打印日志所在的类
     * @param msg
     */
    public static void logDebug(Class clazz, String msg) {
        if (debugEnabled) {
            // The tag is the simple class name, so "valroza.com.shell.RootShell" logs under
            // "RootShell"; a class with no package keeps its whole name.
            String name = clazz.getName();
            int idx = name.lastIndexOf('.');
            if (idx != -1) {
                name = name.substring(idx + 1);
            }
            Log.d(name, msg);
        }

    }

}
