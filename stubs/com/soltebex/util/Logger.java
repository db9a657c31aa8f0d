// Stand-in for the SolteBex SDK's logger.
package com.soltebex.util;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) { Log.d(tag, msg); }
}
