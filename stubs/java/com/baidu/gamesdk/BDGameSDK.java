// Stand-in for the Baidu game SDK (sign-in and billing service): logs each call and answers at
// once with the result codes below, which only a test sets. Billing answers unpaid by default.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

public class BDGameSDK {
    public static int initResult = 0;
    public static int loginResult = 0;
    public static int payResult = -31;
    public static int authenticateState = 0;
    public static String loginUid;
    public static String loginAccessToken;
    /** Kept so a test can answer as the SDK would. */
    public static IResponse<Void> sessionInvalidListener;
    public static IResponse<Void> changeAccountListener;

    private static void log(String msg) {
        Log.i("BDGameSDK", msg);
    }

    public static void initApplication(Application application) {
        log("initApplication " + application.getClass().getName());
    }

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        log("init " + setting);
        // Answers inside the call with whatever code a test left in initResult, before init
        // returns.
        response.onResponse(initResult, "init", null);
    }

    public static void getAnnouncementInfo(Activity activity) {
        log("getAnnouncementInfo");
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        log("setSessionInvalidListener");
        sessionInvalidListener = listener;
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        log("setSuspendWindowChangeAccountListener");
        changeAccountListener = listener;
    }

    public static void login(Activity activity, IResponse<Void> response) {
        log("login");
        // Answers at once with loginResult and shows no login screen, unlike the real SDK, so
        // getLoginUid and getLoginAccessToken return whatever a test set, null by default.
        response.onResponse(loginResult, "login", null);
    }

    public static void logout() {
        log("logout");
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginAccessToken;
    }

    public static void pay(Activity activity, PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        log("pay " + order);
        response.onResponse(payResult, "pay", order);
    }

    public static void queryLoginUserAuthenticateState(Activity activity, IResponse<Integer> response) {
        log("queryLoginUserAuthenticateState");
        response.onResponse(0, "authenticate", authenticateState);
    }

    public static void showFloatView(Activity activity) {
        log("showFloatView");
    }

    public static void closeFloatView(Activity activity) {
        log("closeFloatView");
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        log("gameExit");
        // Calls onGameExit at once, with none of the exit dialog the real SDK shows first.
        listener.onGameExit();
    }

    public static void onResume(Activity activity) {
        log("onResume");
    }

    public static void onPause(Activity activity) {
        log("onPause");
    }
}
