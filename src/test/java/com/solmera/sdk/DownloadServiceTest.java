/*
 * Drives DownloadService the way the game does. start sends a service intent, the test runs that
 * intent service by hand, and the request it queues is read from Robolectric's DownloadManager
 * shadow. The end of a download is simulated by setting the request's status, broadcasting
 * ACTION_DOWNLOAD_COMPLETE and idling the main looper so receivers run. Results are seen as Unity
 * log lines or as the install activity that gets started.
 */
package com.solmera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.solmera.GameTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.List;

/** The update download, started as the game starts it; Robolectric's DownloadManager is the host's. */
public class DownloadServiceTest extends GameTest {
    /**
     * Robolectric's DownloadManager only records requests, so nothing is fetched from this
     * loopback address.
     */
    private static final String URL = "http://127.0.0.1/game.apk";

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private DownloadManager.Request startDownload() {
        DownloadService.start(activity, URL);
        // Robolectric does not run started services itself. getNextStartedService takes the intent
        // off the queue, so each call of startDownload handles exactly one start.
        Robolectric.buildIntentService(DownloadService.class, shadowOf(activity.getApplication()).getNextStartedService())
                .create().handleIntent();
        // Always the first queued request; the duplicate check relies on no second one existing.
        return downloads().getRequest(0);
    }

    private void finish(DownloadManager.Request request, int status) {
        shadowOf(request).setStatus(status);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The receiver runs on the main looper, which Robolectric does not advance on its own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadIsQueuedOnceAndTellsProgress() {
        DownloadManager.Request request = startDownload();
        assertEquals("Gundam", shadowOf(request).getTitle().toString());
        assertEquals("Downloading the game update", shadowOf(request).getDescription().toString());
        // Marking the first download as running makes the second start skip queuing, which keeps
        // the count at 1.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        startDownload();
        assertEquals(1, downloads().getRequestCount());
        // A change notification on the downloads URI triggers the progress report to Unity.
        activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("Unity").get(0).startsWith("SdkManager.OnUpdateAppProgress("));
    }

    @Test
    public void finishedDownloadIsOfferedToTheInstaller() throws Exception {
        DownloadManager.Request request = startDownload();
        // The file is created at the request's destination because the shadow writes nothing. The
        // installer intent must then point at it through the FileProvider's "downloads" path.
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        finish(request, DownloadManager.STATUS_SUCCESSFUL);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.solmera.gundam.baidu.gundamSdk.fileprovider/downloads/" + apk.getName(),
                install.getData().toString());
    }

    @Test
    public void failedDownloadIsRemovedAndUnityTold() {
        // A failed download must remove its request, so the count drops to 0, and must send Unity
        // only FailureUpdate.
        finish(startDownload(), DownloadManager.STATUS_FAILED);
        assertEquals(0, downloads().getRequestCount());
        assertEquals(List.of("SdkManager.OnChangedStateUpdateApp(FailureUpdate)"), logs("Unity"));
    }
}
