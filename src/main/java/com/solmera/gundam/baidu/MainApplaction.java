/*
 * At process start, runs ProxyApplication's initGame before the framework onCreate, then
 * initialises the Baidu game SDK with this application.
 */
package com.solmera.gundam.baidu;

import android.app.Application;

import com.baidu.gamesdk.BDGameSDK;
import com.dorrorix.ProxyApplication;

public class MainApplaction extends Application {

    @Override
    public void onCreate() {
        new ProxyApplication().initGame(this);
        super.onCreate();
        BDGameSDK.initApplication(this);
    }
}
