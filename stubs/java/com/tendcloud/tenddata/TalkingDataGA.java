// Stand-in for TalkingData's game analytics SDK: records (logs) each event with its values.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Only logs; the real SDK reports events and sessions to TalkingData.
 */
public class TalkingDataGA {
    static void log(String msg) {
        Log.i("TalkingDataGA", msg);
    }

    public static void init(Context context, String appId, String channelId) {
        log("init " + appId + " " + channelId);
    }

    public static void onResume(Activity activity) {
        log("onResume");
    }

    public static void onPause(Activity activity) {
        log("onPause");
    }

    public static void onEvent(String eventId, Map<String, Object> parameters) {
        log("onEvent " + eventId + " " + new TreeMap<>(parameters));
    }
}
