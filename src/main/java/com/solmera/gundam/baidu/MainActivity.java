/*
 * Game activity for the baidu channel. It holds one TalkingData listener and one Baidu listener,
 * sets SdkManager's channel flags in InitSdk, and forwards pause and resume to both listeners
 * after the base class has handled them.
 */
package com.solmera.gundam.baidu;

import android.os.Bundle;
import android.view.KeyEvent;

import com.solmera.gundam.baidusdk.BaiduListener;
import com.solmera.sdk.GameActivity;
import com.solmera.sdk.SdkManager;
import com.solmera.talkingdata.TalkingDataListener;

public class MainActivity extends GameActivity{
    TalkingDataListener mTalkingDataListener = new TalkingDataListener();
    /**
     * Constructing this listener registers it with SdkManager for six events, which happens before
     * InitSdk can run.
     */
    BaiduListener mBaiduListener = new BaiduListener();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void InitSdk(){
        super.InitSdk();
        SdkManager.channelId = "baidu";
        SdkManager.hasUi = true;
        SdkManager.hasRechargeLimit = true;
        SdkManager.hasCertificationUi = false;
        mTalkingDataListener.onCreate(this);
        mBaiduListener.onCreate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTalkingDataListener.onPause(this);
        mBaiduListener.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mTalkingDataListener.onResume(this);
        mBaiduListener.onResume(this);
    }

    //退出该界面时的方法
    @Override
    protected void  onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back presses are swallowed until SdkManager reports it is initialised. After that,
        // Baidu's exit flow is opened and the key is still passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(!SdkManager.isInited) return true;
            mBaiduListener.exit();
        }
        return super.onKeyDown(keyCode, event);
    }

}
