/*
 * Unity host activity that records the real display size at creation and requests storage and
 * phone-state permissions. It exits the process if the first permission is refused, except on
 * Android 13 and later. On configuration changes it resets the Unity view to the recorded size
 * unless either layout dimension already fills its parent. Subclasses can override InitSdk and
 * GetPermission to hook in before the request.
 */
package com.solmera.sdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solmera.data.UnityPlayerActivity;

public class GameActivity extends UnityPlayerActivity {

    /**
     * Fallback size, replaced in onCreate by the real display size, which includes system bars.
     */
    protected int mScreenWidth = 1920;
    protected int mScreenHeight = 1080;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getRealSize(screenSize);
        mScreenWidth = screenSize.x;
        mScreenHeight = screenSize.y;

        RequestPermission();
    }


    public void RequestPermission() {
        // InitSdk runs before the permission dialog appears, not after its result.
        InitSdk();
        // Request code 100 is not checked when the result arrives.
        requestPermissions(GetPermission(), 100);
    }

    public void InitSdk() { }

    protected String[] GetPermission() {
        return new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        };
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0] decides, which is write storage with the default permission list;
        // the other results are ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // 检查权限授予结果
            // Android 13 起系统总是拒绝存储权限, 不因此结束游戏
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
                // 用户授予了权限
                SdkManager.log("权限申请成功!");

            } else {
                // 用户拒绝了权限
                SdkManager.log("权限申请失败!");
                // Reached when the result array is empty, as after an interrupted request, or when
                // the first permission is denied before Android 13; exit(0) ends the whole
                // process.
                System.exit(0);
            }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        int localW = mUnityPlayer.getView().getLayoutParams().width;
        int localH = mUnityPlayer.getView().getLayoutParams().height;
        SdkManager.log("onConfigurationChanged 1 " + localW + " x " + localH);

        // Example: a view fixed at 1280x720 is reset to the recorded size, such as 1920x1080; a
        // view with either side MATCH_PARENT is left alone.
        if (ViewGroup.LayoutParams.MATCH_PARENT != localW && ViewGroup.LayoutParams.MATCH_PARENT != localH) {
            SdkManager.log("onConfigurationChanged 2 " + mScreenWidth + " x " + mScreenHeight);
            mUnityPlayer.getView().getLayoutParams().width = mScreenWidth;
            mUnityPlayer.getView().getLayoutParams().height = mScreenHeight;

        }

        // Forwards the change to Unity after any resize so it sees the updated view size.
        mUnityPlayer.configurationChanged(newConfig);
    }
}
