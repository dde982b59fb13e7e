// Stand-in for TalkingData's ad tracking SDK: records (logs) each event with its values.
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

/**
 * Only writes calls to Logcat; the real SDK reports them to TalkingData.
 */
public class TalkingDataAppCpa {
    private static void log(String msg) {
        Log.i("TalkingDataAppCpa", msg);
    }

    public static void init(Context context, String appId, String channelId) {
        log("init " + appId + " " + channelId);
    }

    public static void onCreateRole(String roleName) {
        log("onCreateRole " + roleName);
    }

    public static void onLogin(String accountId) {
        log("onLogin " + accountId);
    }

    public static void onPay(String accountId, String orderId, int amount, String currencyType) {
        log("onPay " + accountId + " " + orderId + " " + amount + " " + currencyType);
    }
}
