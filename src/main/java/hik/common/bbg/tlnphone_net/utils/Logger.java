/*
 * Logging helpers that prefix the tag with "tlnpush-" and print to logcat only while
 * TlnphoneConfig.isAllowLogcat is set, yet pass every message to LogUtil.writeLog.
 */
package hik.common.bbg.tlnphone_net.utils;

import android.util.Log;

public class Logger {

    public static void i(String tag, String msg){
        if(TlnphoneConfig.isAllowLogcat){
            // The concatenation turns a null msg into the text "null" instead of passing null to
            // Log.
            Log.i("tlnpush-"+tag,""+msg);
        }
        // Runs whether or not logcat output is enabled, and only the message is written, without
        // the tag.
        LogUtil.writeLog(msg);
    }

    public static void e(String tag, String msg){
        if(TlnphoneConfig.isAllowLogcat){
            Log.e("tlnpush-"+tag,""+msg);
        }
        LogUtil.writeLog(msg);
    }

    public static void d(String tag, String msg){
        if(TlnphoneConfig.isAllowLogcat){
            Log.d("tlnpush-"+tag,""+msg);
        }
        LogUtil.writeLog(msg);
    }

    public static void v(String tag, String msg){
        if(TlnphoneConfig.isAllowLogcat){
            Log.e("tlnpush-"+tag,""+msg);
        }
        LogUtil.writeLog(msg);
    }

    public static void w(String tag, String msg){
        if(TlnphoneConfig.isAllowLogcat){
            Log.e("tlnpush-"+tag,""+msg);
        }
        LogUtil.writeLog(msg);
    }
}
