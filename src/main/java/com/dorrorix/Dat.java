/*
 * Loads the execdat native library for initGame and logs the device name and Android release,
 * returning true whenever no load error escapes.
 */
package com.dorrorix;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class Dat implements IGameStub {
	public boolean initGame(Context applicationContext) {
	    String path = applicationContext.getApplicationInfo().nativeLibraryDir + "/libexecdat.so";
	    try {
	        System.load(path);
	        Log.d("LTE", "System:"+Build.DEVICE + ","+Build.VERSION.RELEASE);
	    } catch (UnsatisfiedLinkError e) {
	        Log.e("LTE", "load lib" + path + Log.getStackTraceString(e));
	        Log.e("LTE", "System:"+Build.DEVICE + ","+Build.VERSION.RELEASE);
	        // Fallback lookup by short library name; if this also fails, the UnsatisfiedLinkError
	        // propagates out of initGame.
	        System.loadLibrary("execdat");
	    }
	    return true;
	}
}
