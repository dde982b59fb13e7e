/*
 * Downloads an app package with the system DownloadManager and opens the package installer when it
 * finishes, reporting progress and failure through SdkManager. start packs the URL into an intent.
 * onHandleIntent scans existing downloads for that URL: it installs a finished one whose file
 * exists, adopts a pending, running or paused one, and removes any other. It enqueues a new
 * request only if none was adopted, then registers a completion receiver and a downloads content
 * observer, both keyed on the shared mDownloadId. The observer pushes progress, and the receiver
 * calls checkStatus, which installs or reports failure and unregisters both listeners.
 */
package com.solmera.sdk;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class DownloadService extends IntentService {

    static final String APK_DOWNLOAD_URL = "url";

    /**
     * MIME type given to the installer intent so the system routes it to the package installer.
     */
    final String INSTALL_DATA_TYPE = "application/vnd.android.package-archive";
    /**
     * -1 means no download is tracked yet; it is set by adopting an existing task in
     * onHandleIntent or by enqueue, and read by the observer and checkStatus. With several
     * matching tasks, the last one scanned wins.
     */
    private long mDownloadId = -1;

    /**
     * Created with the looper of the thread that constructs the service (the main thread), so
     * observer callbacks run there rather than on the IntentService worker thread.
     */
    private Handler mHandler = new Handler();

    private ContentObserver mDownloadObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(mDownloadId);
            // mDownloadManager is assigned in onHandleIntent before the observer is registered, so
            // it is set by the time this runs.
            Cursor cursor = mDownloadManager.query(query);
            if (cursor.moveToFirst()) {
                int downloadedBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Example: 2,500,000 of 10,000,000 bytes gives 0.25; an unknown size
                // (DownloadManager reports -1) or zero yields 0 instead of dividing.
                float progress = totalBytes > 0 ? downloadedBytes * 1.0f / totalBytes : 0;
                SdkManager.onUpdateAppProgress(progress, totalBytes);
            }
            cursor.close();
        }
    };

    private DownloadManager mDownloadManager;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        /**
         * Receives notification when a download has completed.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires for every completed download broadcast, not only ours; checkStatus narrows the
            // query to mDownloadId.
            checkStatus();
        }
    };


    public DownloadService() {
        // Names the worker thread that IntentService runs onHandleIntent on.
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        String appName = getString(getApplicationInfo().labelRes);
        int appIcon = getApplicationInfo().icon;

        final String downloadUrl = workIntent.getStringExtra(APK_DOWNLOAD_URL);
        // The name comes from the URL's hash code, so the same URL always maps to the same file
        // name; a negative hash gives a leading minus sign, as in -12345.apk.
        String filename = downloadUrl.hashCode() + ".apk";

        mDownloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();

        // A query with no filter returns every download visible to this app.
        Cursor downloadTask = mDownloadManager.query(query);
        while (downloadTask.moveToNext()) {
            String uri = downloadTask.getString(downloadTask.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
            // Matches only on the exact URI string.
            if (!uri.equals(downloadUrl)) continue;

            int status = downloadTask.getInt(downloadTask.getColumnIndex(DownloadManager.COLUMN_STATUS));
            long id = downloadTask.getLong(downloadTask.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));

            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                //已完成
                String filePath = downloadTask.getString(downloadTask.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // If the completed file is missing, installAPK returns false and the scan goes on,
                // so a fresh download may be enqueued below.
                if (installAPK(filePath)) {
                    int downloadedBytes = downloadTask.getInt(downloadTask.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int totalBytes = downloadTask.getInt(downloadTask.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // A finished task normally reports equal counts, giving progress 1.0.
                    float progress = downloadedBytes * 1.0f / totalBytes;
                    SdkManager.onUpdateAppProgress(progress, totalBytes);
                    downloadTask.close();
                    // Returns before any listener is registered, since there is nothing left to
                    // watch.
                    return;
                }
            } else if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
                //下载中
                mDownloadId = id;
            } else if (status == DownloadManager.STATUS_PAUSED) {
                //暂停
                mDownloadId = id;
            } else {
                // Failed or other unhandled states are removed from the manager, so the request
                // below starts a fresh download.
                mDownloadManager.remove(id);
            }
        }
        downloadTask.close();

        // Enqueue only when no pending, running or paused task for this URL was adopted.
        if (-1 == mDownloadId) {
            DownloadManager.Request req = new DownloadManager.Request(Uri.parse(downloadUrl));
            req.setAllowedOverRoaming(false);
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            req.setTitle(appName);
            req.setDescription(getString(R.string.notify_description));
            req.setVisibleInDownloadsUi(true);
            // Saves into the app's external files Downloads directory under the hashed name.
            req.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_DOWNLOADS, filename);
            SdkManager.log("download path: " + getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + filename);
            mDownloadId = mDownloadManager.enqueue(req);
        }

        // Registered on the application context, matching the unregister calls in checkStatus.
        getApplicationContext().registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Watches the whole downloads tree including descendants, so onChange fires for changes to
        // any download; the query inside narrows it to mDownloadId.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, mDownloadObserver);
    }

    /**
     * Looks up the current row for mDownloadId and acts only on terminal states: success installs,
     * failure removes the entry and reports FailureUpdate, and both then unregister the receiver
     * and observer so later events no longer reach this service.
     */
    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();

        //通过下载的id查找
        query.setFilterById(mDownloadId);
        Cursor info = mDownloadManager.query(query);
        if(info.moveToFirst()){
            int status = info.getInt(info.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch(status){
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    //暂停，即将下载，正在下载
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                {
                    //完成
                    String filePath = info.getString(info.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                    // The install result is ignored here; the listeners are unregistered either
                    // way.
                    installAPK(filePath);
                    getApplicationContext().unregisterReceiver(mReceiver);
                    getContentResolver().unregisterContentObserver(mDownloadObserver);
                 }
                break;
                case DownloadManager.STATUS_FAILED: {
                    //清除已下载的内容，通知更新失败
                    mDownloadManager.remove(mDownloadId);
                    SdkManager.onChangedStateUpdateApp(SdkManager.UpdateState.FailureUpdate);
                    getApplicationContext().unregisterReceiver(mReceiver);
                    getContentResolver().unregisterContentObserver(mDownloadObserver);
                }
                break;
            }
        }
        info.close();
    }

    private boolean installAPK(String filePath) {
        // filePath is a COLUMN_LOCAL_URI value, a file URI string, so its path part names the file
        // on disk.
        Uri uri = Uri.parse(filePath);

        File apkFile = new File(uri.getPath());

        if (!apkFile.exists()) {
            SdkManager.log("apk file not exits : " + filePath);
            return false;
        }

        Intent install = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from a service, which has no activity task of its
        // own.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // From Android 7.0 a file URI can't be handed to another app, so the package is shared as
        // a content URI from the file provider with a temporary read grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//版本在7.0以上是不能直接通过uri访问的
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //给目标文件临时授权
            uri = SdkFileProvider.getUriForFile(this, UnityPlayer.currentActivity.getPackageName() + ".gundamSdk.fileprovider", apkFile);
            install.setDataAndType(uri, INSTALL_DATA_TYPE);
        } else {
            install.setDataAndType(Uri.fromFile(apkFile), INSTALL_DATA_TYPE);
        }
        startActivity(install);
        return true;
    }


    /**
     * Stores the URL under the APK_DOWNLOAD_URL extra so onHandleIntent can read it back;
     * IntentService queues repeated starts and handles them one at a time on its worker thread.
     */
    public static void start(Context context, String downloadUrl) {
        SdkManager.log("start download url: " + downloadUrl);
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra(APK_DOWNLOAD_URL, downloadUrl);
        context.startService(intent);
    }
}
