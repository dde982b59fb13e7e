/*
 * Bridges SdkManager's event bus to the Baidu game SDK. The constructor subscribes to six events,
 * and handleEvent dispatches each one to a login, logout, payment, exit or certification call. The
 * SDK's asynchronous responses are then turned back into SdkManager success, failure or cancel
 * callbacks. initSdk, reached through onCreate, installs the init, session-expiry and
 * account-switch callbacks, so it must run before the other calls. Two flags hold state between
 * calls: whether the floating view is shown, and whether an account switch left a pending relogin
 * for the next Login event to complete.
 */
package com.solmera.gundam.baidusdk;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.solmera.sdk.SdkManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduListener implements SdkManager.EventListener {
    /**
     * Domain passed to the SDK settings in initSdk.
     */
    BDGameSDKSetting.Domain mDomain= BDGameSDKSetting.Domain.RELEASE;
    /**
     * Last requested floating-view state. showFloatView compares against it, so repeated calls
     * with the same value do nothing.
     */
    boolean mShowFloatView = false;
    /**
     * Set when an account switch succeeded while the game still counted as logged in. The next
     * login() clears it and reports success without opening the SDK login.
     */
    boolean mIsRelogined = false;

    /**
     * Registration happens on construction, so each new instance adds one more subscriber for each
     * of the six events.
     */
    public BaiduListener(){
        SdkManager.registerEvent(SdkManager.Event.Init,this);
        SdkManager.registerEvent(SdkManager.Event.Login,this);
        SdkManager.registerEvent(SdkManager.Event.Logout,this);
        SdkManager.registerEvent(SdkManager.Event.Exit,this);
        SdkManager.registerEvent(SdkManager.Event.Payment,this);
        SdkManager.registerEvent(SdkManager.Event.GetCertification,this);
    }

    /**
     * Mirrors the constructor, removing the same six registrations.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        SdkManager.unregisterEvent(SdkManager.Event.Init,this);
        SdkManager.unregisterEvent(SdkManager.Event.Login,this);
        SdkManager.unregisterEvent(SdkManager.Event.Logout,this);
        SdkManager.unregisterEvent(SdkManager.Event.Exit,this);
        SdkManager.unregisterEvent(SdkManager.Event.Payment,this);
        SdkManager.unregisterEvent(SdkManager.Event.GetCertification,this);
    }

    /**
     * Init reports success at once, without waiting for the SDK init callback. Payment expects
     * amount, itemName and an object field holding a JSON string with order_id and ex; a missing
     * key throws JSONException.
     */
    public void handleEvent(SdkManager.Event _event, JSONObject data) throws JSONException {
        switch(_event){
            case Init:
                SdkManager.onInitSucc();
                break;
            case Login:
                login();
                break;
            case Logout:
                logout();
                break;
            case Payment:{
                String object = data.getString("object");
                JSONObject ext = new JSONObject(object);
                pay(ext.getString("order_id"), data.getString("amount"), data.getString("itemName"), ext.getString("ex"));
                break;
            }
            case Exit:
                exit();
                break;
            case GetCertification:
                onGetCertification();
                break;
            // Events outside the six handled cases throw IllegalArgumentException naming the
            // event.
            default:
                throw new IllegalArgumentException(_event.toString());
        }
    }

    public void initSdk(){
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(0);
        setting.setAppKey("YOUR_APP_KEY");
        setting.setDomain(mDomain);
        setting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        // A non-zero response code only shows a failure toast; on success, the announcement info
        // is requested.
        BDGameSDK.init(UnityPlayer.currentActivity,setting, new IResponse<Void>() {
            @Override
            public void onResponse(int responseCode, String responseMessage, Void extraData) {
                if(responseCode != 0){
                    SdkManager.showToastTips("初始化失败");
                }else{
                    BDGameSDK.getAnnouncementInfo(UnityPlayer.currentActivity);
                }
            }
        });

        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

            //会话失效回调接口
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Only result code 0 counts as an expired session; the game is told the user
                // logged out and the float view closes.
                if(resultCode == 0){
                    SdkManager.showToastTips("会话失效， 请重新登录");
                    onLogoutSucc();
                }
            }
        });

        BDGameSDK.setSuspendWindowChangeAccountListener(UnityPlayer.currentActivity,new IResponse<Void>() {

            //切换账号回调接口
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {

                    case -21:
                        SdkManager.log("切换账号，登录失败");
                        onLoginFailed();
                        break;
                    case 0:
                        SdkManager.log("切换账号，登录成功");
                        // On a successful switch while the game is still logged in, the game is
                        // logged out first and mIsRelogined keeps the new SDK session for the next
                        // Login event. If the game is already logged out, success is reported
                        // directly. Codes other than 0 and -21 are ignored.
                        if(!SdkManager.isLogout){
                            mIsRelogined = true;
                            onLogoutSucc();
                        }else{
                            onLoginSucc();
                        }
                        break;
                }
            }
        });
    }

    private void login(){
        if(mIsRelogined){
            //BDGameSDK被登出但Unity登录界面没弹出，从切换账号恢复上次状态
            mIsRelogined = false;
            onLoginSucc();
        }else{
            BDGameSDK.login(UnityPlayer.currentActivity,new IResponse<Void>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, Void extraData) {
                    SdkManager.log("login this resultCode is " + resultCode);
                    switch (resultCode) {
                        // 登录成功
                        case 0:
                            SdkManager.log("登录成功");
                            onLoginSucc();
                            break;

                        // 取消登录
                        case -20:
                            SdkManager.log("取消登录");
                            SdkManager.onLoginCancel();
                            break;

                        // 登录失败
                        default:
                            SdkManager.log("登录失败");
                            onLoginFailed();
                            break;
                    }
                }
            });
        }

    }

    /**
     * Reports logout right after asking the SDK to log out, without waiting for any confirmation.
     */
    private void logout(){
        BDGameSDK.logout();
        onLogoutSucc();
    }

    /**
     * Passes the SDK's current uid and access token to the game, then shows the float view.
     */
    private void onLoginSucc(){
        SdkManager.onLoginSucc(BDGameSDK.getLoginUid(),BDGameSDK.getLoginAccessToken());
        showFloatView(true);
    }

    private void onLoginFailed(){
        SdkManager.onLoginFailed();
        showFloatView(false);
    }

    private void onLogoutSucc(){
        SdkManager.onLogoutSucc();
        showFloatView(false);
    }

    private void onGetCertification(){
        // The authentication query runs on the UI thread. extra_msg 1 maps to LessThen18, 2 maps
        // to Adult, and 0 or any other value maps to None. onGetCertificationInfo is called after
        // every mapping.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BDGameSDK.queryLoginUserAuthenticateState(UnityPlayer.currentActivity,(code, msg, extra_msg) -> {
                    SdkManager.log(String.format("queryLoginUserAuthenticateState %s %s %s", code, msg, extra_msg));
                    switch (extra_msg) {
                        case 0:
                            SdkManager.ageState = SdkManager.eAgeSate.None;
                            break;
                        case 1:
                            SdkManager.ageState = SdkManager.eAgeSate.LessThen18;
                            break;
                        case 2:
                            SdkManager.ageState = SdkManager.eAgeSate.Adult;
                            break;
                        default:
                            SdkManager.ageState = SdkManager.eAgeSate.None;
                    }
                    SdkManager.onGetCertificationInfo();
                });
            }
        });
    }

    private void showFloatView(boolean show){

        if (mShowFloatView == show) {
            return;
        }
        // The flag changes at once on the calling thread, while the SDK call is posted to the UI
        // thread and reads the flag only when it runs. So a quick show followed by a hide can
        // leave both runnables closing the view.
        mShowFloatView = show;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mShowFloatView) {
                    BDGameSDK.showFloatView(UnityPlayer.currentActivity);
                } else {
                    BDGameSDK.closeFloatView(UnityPlayer.currentActivity);
                }
            }
        });
    }

    private void pay(String orderId,String price,String name,String ext){
        SdkManager.log(ext);
        //生成订单信息
        PayOrderInfo orderInfo = new PayOrderInfo();
        //商户订单号
        orderInfo.setCooperatorOrderSerial(orderId);
        //商品名称
        orderInfo.setProductName(name);
        //总金额(单位：分)
        // The price is converted to cents by rounding the float product, for example "6.99" gives
        // 699. A non-numeric price throws NumberFormatException.
        orderInfo.setTotalPriceCent(Math.round(Float.parseFloat(price)*100));
        orderInfo.setRatio(1);
        //扩展信息
        orderInfo.setExtInfo(ext);
        //用户id
        orderInfo.setCpUid(BDGameSDK.getLoginUid());
        // No extra argument is passed as the third parameter. Result 0 reports success, and -31
        // and -30 both report cancel with different toasts. -32 or any other code only logs that
        // the result is unknown, so the game receives no callback.
        BDGameSDK.pay(UnityPlayer.currentActivity,orderInfo, null, new IResponse<PayOrderInfo>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                SdkManager.log("pay " + resultDesc + " : " + resultCode);
                switch(resultCode){
                    case 0:
                        SdkManager.showToastTips("支付成功");
                        SdkManager.onPaymentSucc();
                        break;

                    case -31:
                        SdkManager.showToastTips("支付失败");
                        SdkManager.onPaymentCancel();
                        break;

                    case -30:
                        SdkManager.showToastTips("取消支付");
                        SdkManager.onPaymentCancel();
                        break;

                    case -32:
                    default:
                        SdkManager.log("订单已经提交，支付结果未知");
                        break;
                }
            }
        });

    }

    /**
     * Opens the SDK exit flow; SdkManager.onExitSucc runs only if the SDK calls onGameExit.
     */
    public void exit(){///退出游戏
        BDGameSDK.gameExit(UnityPlayer.currentActivity,new OnGameExitListener() {
            @Override
            public void onGameExit() {
                SdkManager.onExitSucc();
            }
        });
    }

    /**
     * initSdk works on UnityPlayer.currentActivity rather than on the activity passed here.
     */
    public void onCreate(Activity activity){
        initSdk();
    }

    /**
     * Forwards the activity lifecycle to the SDK; onPause below does the same for pauses.
     */
    public void onResume(Activity activity){
        BDGameSDK.onResume(activity);
    }

    public void onPause(Activity activity){
        BDGameSDK.onPause(activity);
    }
}
