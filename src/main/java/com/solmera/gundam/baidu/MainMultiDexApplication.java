/*
 * Installs MultiDex as the base context attaches, then calls the static BDGameSDK.initApplication
 * through reflection, so the class is only looked up at runtime. Any failure, including a missing
 * class, is printed and ignored.
 */
package com.solmera.gundam.baidu;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import java.lang.reflect.Method;

public class MainMultiDexApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        try {
            Class clazz=Class.forName("com.baidu.gamesdk.BDGameSDK");
            Method m=clazz.getMethod("initApplication", Application.class);
            m.invoke(null, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
