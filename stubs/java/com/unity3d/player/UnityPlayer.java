// Stand-in for the Unity engine's player: a plain view, and a log of every message sent to Unity.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

public class UnityPlayer {
    public static Activity currentActivity;

    private final View mView;

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
        mView = new View(activity);
    }

    public View getView() {
        return mView;
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i("Unity", "configurationChanged " + newConfig);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
