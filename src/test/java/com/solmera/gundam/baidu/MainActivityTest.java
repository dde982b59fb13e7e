/*
 * Checks the startup chain and the activity's callbacks. The application class is expected to log
 * a native library load and then Baidu's initApplication. MainActivity is expected to host the
 * Unity player, fill SdkManager's channel fields, start TalkingData and Baidu, and ask for
 * permissions. Pause, resume and configuration changes are expected to reach the SDKs and the
 * player view. Every check reads log lines through GameTest.logs or Robolectric shadows.
 */
package com.solmera.gundam.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.solmera.GameTest;
import com.solmera.sdk.SdkManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class MainActivityTest extends GameTest {

    @Test
    public void applicationLoadsTheGameStubThenBaidu() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplaction);
        // The first message under the tag "LTE" must be the library load line.
        assertTrue(logs("LTE").get(0).startsWith("load libnull/libexecdat.so"));
        assertLogged("BDGameSDK", "initApplication com.solmera.gundam.baidu.MainApplaction");
    }

    @Test
    @Config(application = MainMultiDexApplication.class)
    public void multiDexApplicationReachesBaiduByReflection() {
        assertLogged("MultiDex", "Installing application");
        assertLogged("BDGameSDK", "initApplication com.solmera.gundam.baidu.MainMultiDexApplication");
    }

    @Test
    public void gameScreenStartsTheSdksAndAsksForPermissions() {
        // The first child of the content frame is the Unity player view; its context must be the
        // activity itself.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(UnityPlayer.currentActivity, activity);
        assertSame(activity, content.getContext());
        assertEquals("baidu", SdkManager.channelId);
        assertTrue(SdkManager.hasUi && SdkManager.hasRechargeLimit && !SdkManager.hasCertificationUi);
        assertLogged("TalkingDataGA", "init YOUR_TALKINGDATA_APP_ID baidu");
        assertLogged("TalkingDataAppCpa", "init YOUR_TALKINGDATA_CPA_APP_ID baidu");
        assertLogged("BDGameSDK", "init appId=0 appKey=YOUR_APP_KEY domain=RELEASE orientation=LANDSCAPE");
        assertLogged("BDGameSDK", "getAnnouncementInfo");

        // The request code 100 is the one passed back to onRequestPermissionsResult below; the
        // three permissions end with READ_PHONE_STATE.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[2]);
        activity.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertLogged("SdkManager", "权限申请成功!");
    }

    @Test
    public void storageDeniedByAndroid13AndLaterKeepsTheGameRunning() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With the first two permissions denied and only the third granted, the same success
        // message must still be logged.
        activity.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertLogged("SdkManager", "权限申请成功!");
    }

    @Test
    public void pauseAndResumeReachTalkingDataAndBaidu() {
        // Clearing the log leaves only the pause and resume lines, so both SDKs must show exactly
        // onPause followed by onResume.
        ShadowLog.clear();
        controller.pause().resume();
        assertEquals(List.of("onPause", "onResume"), logs("TalkingDataGA"));
        assertEquals(List.of("onPause", "onResume"), logs("BDGameSDK"));
    }

    @Test
    public void configurationChangeSizesAFixedPlayerViewToTheScreen() {
        View player = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // A fixed 100 by 100 size is set first so the test can see onConfigurationChanged
        // overwrite it with the display's real size.
        player.getLayoutParams().width = 100;
        player.getLayoutParams().height = 100;
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(screen);
        // A copy of the current configuration is passed, so the handler runs even though nothing
        // has actually changed.
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(screen.x, player.getLayoutParams().width);
        assertEquals(screen.y, player.getLayoutParams().height);
        assertTrue(logs("Unity").get(0).startsWith("configurationChanged"));
    }
}
