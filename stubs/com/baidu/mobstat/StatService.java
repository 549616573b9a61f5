// Stand-in for Baidu's statistics SDK: logs the start.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    public static void start(Context context) {
        // Only logs, where the real SDK starts statistics reporting.
        Log.i("StatService", "start");
    }
}
