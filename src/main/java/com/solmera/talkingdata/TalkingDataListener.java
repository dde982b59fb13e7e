/*
 * Forwards game events from SdkManager to the TalkingData game analytics and ad-tracking (CPA)
 * libraries. The constructor subscribes this instance to fifteen events, and finalize unsubscribes
 * from the same fifteen. handleEvent switches on the event, reads named fields from the JSON
 * payload (many numbers arrive as strings and are parsed here) and calls the matching TalkingData
 * static method. AccountInfo stores the account object in mAccount, and RoleInfo writes to that
 * object, so role data is only recorded after an account has been set. The host activity must call
 * onCreate, onResume and onPause from its own lifecycle so that both libraries are initialised and
 * sessions are tracked.
 */
package com.solmera.talkingdata;

import android.app.Activity;

import com.solmera.sdk.SdkManager;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkingDataListener implements SdkManager.EventListener {
    private static String APP_ID = "YOUR_TALKINGDATA_APP_ID";
    private static String CPA_APP_ID = "YOUR_TALKINGDATA_CPA_APP_ID";
    /**
     * Shared between the AccountInfo and RoleInfo cases. It stays null until AccountInfo runs, and
     * is null again if setAccount returns null; RoleInfo is then silently ignored.
     */
    private TDGAAccount mAccount = null;

    public TalkingDataListener() {
        super();

        SdkManager.registerEvent(SdkManager.Event.Init, this);
        SdkManager.registerEvent(SdkManager.Event.Uninit, this);
        SdkManager.registerEvent(SdkManager.Event.CreateRoleInfo, this);
        SdkManager.registerEvent(SdkManager.Event.AccountInfo, this);
        SdkManager.registerEvent(SdkManager.Event.RoleInfo, this);
        SdkManager.registerEvent(SdkManager.Event.ChargeRequest, this);
        SdkManager.registerEvent(SdkManager.Event.ChargeSuccess, this);
        SdkManager.registerEvent(SdkManager.Event.Payment, this);
        SdkManager.registerEvent(SdkManager.Event.Reward, this);
        SdkManager.registerEvent(SdkManager.Event.UseItem, this);
        SdkManager.registerEvent(SdkManager.Event.Purchase, this);
        SdkManager.registerEvent(SdkManager.Event.MissionBegin, this);
        SdkManager.registerEvent(SdkManager.Event.MissionCompleted, this);
        SdkManager.registerEvent(SdkManager.Event.MissionFailed, this);
        SdkManager.registerEvent(SdkManager.Event.Event, this);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // Mirrors the constructor's registration list, so an event added there must also be
        // removed here.
        SdkManager.unregisterEvent(SdkManager.Event.Init, this);
        SdkManager.unregisterEvent(SdkManager.Event.Uninit, this);
        SdkManager.unregisterEvent(SdkManager.Event.CreateRoleInfo, this);
        SdkManager.unregisterEvent(SdkManager.Event.AccountInfo, this);
        SdkManager.unregisterEvent(SdkManager.Event.RoleInfo, this);
        SdkManager.unregisterEvent(SdkManager.Event.ChargeRequest, this);
        SdkManager.unregisterEvent(SdkManager.Event.ChargeSuccess, this);
        SdkManager.unregisterEvent(SdkManager.Event.Payment, this);
        SdkManager.unregisterEvent(SdkManager.Event.Reward, this);
        SdkManager.unregisterEvent(SdkManager.Event.UseItem, this);
        SdkManager.unregisterEvent(SdkManager.Event.Purchase, this);
        SdkManager.unregisterEvent(SdkManager.Event.MissionBegin, this);
        SdkManager.unregisterEvent(SdkManager.Event.MissionCompleted, this);
        SdkManager.unregisterEvent(SdkManager.Event.MissionFailed, this);
        SdkManager.unregisterEvent(SdkManager.Event.Event, this);
    }

    // TalkingData 游戏数据统计事件处理
    @Override
    public void handleEvent(SdkManager.Event cmd, JSONObject extraData) throws JSONException {
        // Missing keys make getString and getInt throw JSONException. Non-numeric strings make the
        // valueOf and parse calls throw NumberFormatException. Both propagate out of handleEvent.
        switch (cmd) {
            case Init:
            case Uninit:
                break;
            case CreateRoleInfo:
                // 当前登陆成功的帐号第一次创建游戏角色的时候调用此函数
                TalkingDataAppCpa.onCreateRole(extraData.getString("roleName"));
                break;
            case AccountInfo: {
                String accountId = extraData.getString("accountId");
                mAccount = TDGAAccount.setAccount(accountId);
                if (null != mAccount) {
                    TDGAAccount.AccountType[] types = TDGAAccount.AccountType.values();
                    // accountType is an index into the enum's declaration order: 0 selects the
                    // first AccountType constant. An index outside the enum's range throws
                    // ArrayIndexOutOfBoundsException, so the sender's numbering must follow the
                    // enum's order.
                    mAccount.setAccountType(types[extraData.getInt("accountType")]);
                    mAccount.setAccountName(extraData.getString("accountName"));
                }

                // 用户登陆统计
                TalkingDataAppCpa.onLogin(accountId);
                break;
            }
            case RoleInfo:
                if (null != mAccount) {
                    // 设定用户的游戏服和角色等级
                    mAccount.setGameServer(extraData.getString("zoneId"));
                    // The level arrives as text and is parsed, for example "12" becomes 12.
                    mAccount.setLevel(Integer.valueOf(extraData.getString("roleLevel")));
                }
                break;
            case ChargeRequest:
                TDGAVirtualCurrency.onChargeRequest(extraData.getString("orderId"),
                        extraData.getString("iapId"),
                        Double.valueOf(extraData.getString("currencyAmount")),
                        extraData.getString("currencyType"),
                        Double.valueOf(extraData.getString("virtualCurrencyAmount")),
                        extraData.getString("paymentType"));
                break;
            case ChargeSuccess:
                TDGAVirtualCurrency.onChargeSuccess(extraData.getString("orderId"));
                break;
            case Payment:
                // 支付
                float amount = Float.parseFloat(extraData.getString("amount"));
                // The "object" field holds JSON as a string, so it is parsed a second time to
                // reach order_id. The account id, however, comes from the outer payload.
                String extras = extraData.getString("object");
                JSONObject json = new JSONObject(extras);
                String orderId = json.getString("order_id");
                TalkingDataAppCpa.onPay(extraData.getString("accountId"), orderId, Math.round(amount * 100), "CNY");

                break;
            case Reward:
                TDGAVirtualCurrency.onReward(Double.valueOf(extraData.getString("currencyAmount")), extraData.getString("resaon"));
                break;
            case UseItem:
                TDGAItem.onUse(extraData.getString("itemId"), Integer.valueOf(extraData.getString("itemNum")));
                break;
            case Purchase:
                TDGAItem.onPurchase(extraData.getString("itemId"),
                        Integer.valueOf(extraData.getString("itemNum")),
                        Double.valueOf(extraData.getString("price")));
                break;
            case MissionBegin:
                TDGAMission.onBegin(extraData.getString("missionId"));
                break;
            case MissionCompleted:
                TDGAMission.onCompleted(extraData.getString("missionId"));
                break;
            case MissionFailed:
                TDGAMission.onFailed(extraData.getString("missionId"), extraData.getString("cause"));
                break;
            case Event:
                // Every key of the payload is copied, including eventId, so the event name is also
                // sent as one of its own parameters. Values keep whatever type JSONObject stored
                // for them.
                Iterator<String> iter = extraData.keys();
                Map<String, Object> map = new HashMap<String, Object>();
                while (iter.hasNext()) {
                    String key = iter.next();
                    map.put(key, extraData.get(key));
                }
                TalkingDataGA.onEvent(extraData.getString("eventId"), map);
                break;
            default:
                // Registered events all have cases above. This branch only fires if some other
                // Event value reaches this listener.
                throw new IllegalArgumentException(cmd.toString());
        }
    }

    // 初始化 TalkingData 统计
    public void onCreate(Activity activity) {
        // SdkManager.channelId is read at this point, so whatever value it holds when onCreate
        // runs is the channel both libraries are initialised with.
        TalkingDataGA.init(activity, APP_ID, SdkManager.channelId);
        TalkingDataAppCpa.init(activity,CPA_APP_ID, SdkManager.channelId);
    }

    public void onResume(Activity activity) {
        // Paired with onPause for session timing. Both rely on onCreate having already initialised
        // the library.
        TalkingDataGA.onResume(activity);
    }

    public void onPause(Activity activity) {
        TalkingDataGA.onPause(activity);
    }
}
