/*
 * Base class for Robolectric tests that need the game running. Before each test it empties
 * SdkManager's private listener map by reflection, resets the session flags and BDGameSDK's answer
 * fields, and then builds and sets up MainActivity, whose startup registers the game's listeners
 * again. logs returns the logged messages for a tag, and assertLogged fails with the whole list
 * when a message is missing.
 */
package com.solmera;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.solmera.gundam.baidu.MainActivity;
import com.solmera.sdk.SdkManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Starts the game as the manifest joins it; SdkManager's registry outlives an activity, so it starts empty. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startGame() throws Exception {
        // The map is static, so without clearing it the listeners from earlier tests' activities
        // would also answer each event.
        Field listeners = SdkManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(null)).clear();
        SdkManager.isInited = false;
        SdkManager.isLogout = true;
        BDGameSDK.loginResult = 0;
        // -31 matches the field's own starting value, so payment is answered as unpaid unless a
        // test changes it.
        BDGameSDK.payResult = -31;
        BDGameSDK.loginUid = null;
        BDGameSDK.loginAccessToken = null;
        // setup() drives the activity through create, start and resume, so the SDK start-up lines
        // are already logged when a test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** The messages logged under a tag, e.g. "Unity" for what Unity is told. */
    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    protected static void assertLogged(String tag, String msg) {
        assertTrue(msg + " not in " + logs(tag), logs(tag).contains(msg));
    }
}
