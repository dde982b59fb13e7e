/*
 * Routes messages both ways between Unity and the channel SDK code. Unity calls sendEvent with an
 * event name and a JSON string. The JSON is parsed once and handed to every listener that
 * registerEvent stored for that event in a static map guarded by the class lock. The on* methods
 * go the other way: some first update the static session flags, then each calls UnitySendMessage
 * on the game object with a method name and a string payload. All state is static, so it lasts as
 * long as the process, not an activity.
 */
package com.solmera.sdk;

import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge between Unity and the channel SDKs: Unity sends events in, listeners handle them, and
 * the results go back to the Unity game object "SdkManager".
 */
public class SdkManager {
    static final String GAME_OBJECT = "SdkManager";

    /**
     * These names must match the strings Unity passes to sendEvent exactly, because sendEvent
     * looks them up with Event.valueOf, which is case-sensitive.
     */
    public enum Event {
        Init, Uninit, Login, Logout, Exit, Payment, GetCertification,
        CreateRoleInfo, AccountInfo, RoleInfo, ChargeRequest, ChargeSuccess, Reward, UseItem, Purchase,
        MissionBegin, MissionCompleted, MissionFailed, Event
    }

    public enum eAgeSate { None, LessThen18, Adult }

    public enum UpdateState { FailureUpdate }

    public interface EventListener {
        void handleEvent(Event event, JSONObject data) throws JSONException;
    }

    public static String channelId = "";
    public static boolean hasUi = false;
    public static boolean hasRechargeLimit = false;
    public static boolean hasCertificationUi = false;
    /**
     * Only onInitSucc sets isInited here. isLogout starts true, onLoginSucc clears it and
     * onLogoutSucc sets it again.
     */
    public static boolean isInited = false;
    public static boolean isLogout = true;
    /**
     * onGetCertificationInfo sends this value's enum name to Unity, so it reads "None" until
     * channel code changes it.
     */
    public static eAgeSate ageState = eAgeSate.None;

    /**
     * Each list keeps registration order and accepts the same listener twice, in which case that
     * listener runs twice per event; the map is read and changed only under the SdkManager class
     * lock.
     */
    private static final Map<Event, List<EventListener>> listeners = new EnumMap<>(Event.class);

    public static synchronized void registerEvent(Event event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        // The list for an event is created the first time a listener registers for it.
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        list.add(listener);
    }

    public static synchronized void unregisterEvent(Event event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        // List.remove drops only the first copy of a listener registered twice; an event with no
        // list, or a listener not in it, changes nothing.
        if (list != null) list.remove(listener);
    }

    /**
     * Called by Unity: hands the event to each listener registered for it, in registration order.
     */
    public static void sendEvent(String eventName, String jsonData) {
        // An unknown name makes valueOf throw IllegalArgumentException, and null makes it throw
        // NullPointerException; neither is caught, so both reach the caller before any listener
        // runs.
        Event event = Event.valueOf(eventName);
        List<EventListener> targets;
        synchronized (SdkManager.class) {
            List<EventListener> list = listeners.get(event);
            // The copy is taken under the lock so listeners can register or unregister while the
            // event is dispatched without a ConcurrentModificationException, and so the lock is
            // not held while they run.
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        try {
            // Malformed JSON skips every listener and is logged once. A JSONException thrown
            // inside one listener is logged as "<event>: <message>" and the later listeners still
            // run. Other exceptions are not caught and stop the rest.
            JSONObject data = new JSONObject(jsonData);
            for (EventListener listener : targets) {
                try {
                    listener.handleEvent(event, data);
                } catch (JSONException e) {
                    log(eventName + ": " + e.getMessage());
                }
            }
        } catch (JSONException e) {
            log(eventName + ": " + e.getMessage());
        }
    }

    public static void onInitSucc() {
        isInited = true;
        send("OnInitSucc", "");
    }

    public static void onLoginSucc(String uid, String token) {
        isLogout = false;
        // For uid "u1" and token "t1" this sends {"uid":"u1","token":"t1"}; a null token is
        // dropped by JSONObject.put, which leaves {"uid":"u1"}.
        send("OnLoginSucc", json("uid", uid, "token", token));
    }

    public static void onLoginFailed() {
        send("OnLoginFailed", "");
    }

    public static void onLoginCancel() {
        send("OnLoginCancel", "");
    }

    public static void onLogoutSucc() {
        isLogout = true;
        send("OnLogoutSucc", "");
    }

    public static void onPaymentSucc() {
        send("OnPaymentSucc", "");
    }

    public static void onPaymentCancel() {
        send("OnPaymentCancel", "");
    }

    public static void onExitSucc() {
        send("OnExitSucc", "");
    }

    public static void onGetCertificationInfo() {
        send("OnGetCertificationInfo", ageState.name());
    }

    public static void onUpdateAppProgress(float progress, int totalBytes) {
        // For example, progress 0.5 and 2048 bytes give {"progress":0.5,"total":2048}.
        send("OnUpdateAppProgress", json("progress", progress, "total", totalBytes));
    }

    public static void onChangedStateUpdateApp(UpdateState state) {
        send("OnChangedStateUpdateApp", state.name());
    }

    public static void showToastTips(final String tips) {
        // UnityPlayer.currentActivity must already be set; the toast is posted to the UI thread,
        // so callers may be on any thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void log(String msg) {
        Log.d(GAME_OBJECT, msg);
    }

    private static void send(String method, String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
    }

    /**
     * JSONObject.put throws only for NaN or infinite numbers. The error is logged and the object
     * built so far is returned, so a NaN progress gives "{}" because the second put is never
     * reached.
     */
    private static String json(String key1, Object value1, String key2, Object value2) {
        JSONObject json = new JSONObject();
        try {
            json.put(key1, value1);
            json.put(key2, value2);
        } catch (JSONException e) {
            log(e.getMessage());
        }
        return json.toString();
    }
}
