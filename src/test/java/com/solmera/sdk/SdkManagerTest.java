/*
 * Sends events through SdkManager.sendEvent as Unity would, to the listeners that the started
 * MainActivity registered. Before each event, a test sets BDGameSDK's static result fields to
 * choose how Baidu answers. The outcome is read from the Unity log lines, the BDGameSDK log, the
 * latest toast and SdkManager's session flags.
 */
package com.solmera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.baidu.gamesdk.BDGameSDK;
import com.solmera.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Unity's events, sent as Unity sends them, through a started MainActivity. */
public class SdkManagerTest extends GameTest {
    /**
     * org.json accepts the single quotes. "object" is itself a JSON string holding order_id and
     * ex. The amount 6.99 is expected to reach Baidu as cents=699.
     */
    private static final String PAYMENT =
            "{'amount':'6.99','itemName':'gems','accountId':'a1','object':'{\"order_id\":\"o1\",\"ex\":\"x\"}'}";

    private static List<String> unity() {
        return logs("Unity");
    }

    @Test
    public void initTellsUnity() {
        SdkManager.sendEvent("Init", "{}");
        assertTrue(SdkManager.isInited);
        assertEquals(List.of("SdkManager.OnInitSucc()"), unity());
    }

    @Test
    public void backKeyIsSwallowedBeforeInitAndExitsAfter() {
        // Before Init, the back key is consumed (onKeyDown returns true) and nothing reaches
        // Unity. After Init, it calls gameExit and Unity is told OnExitSucc.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(unity().isEmpty());
        SdkManager.sendEvent("Init", "{}");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertLogged("BDGameSDK", "gameExit");
        assertLogged("Unity", "SdkManager.OnExitSucc()");
    }

    @Test
    public void loginTellsUidAndTokenAndShowsFloatViewThenLogout() {
        BDGameSDK.loginUid = "u1";
        BDGameSDK.loginAccessToken = "t1";
        SdkManager.sendEvent("Login", "{}");
        assertFalse(SdkManager.isLogout);
        assertLogged("BDGameSDK", "showFloatView");
        SdkManager.sendEvent("Logout", "{}");
        assertTrue(SdkManager.isLogout);
        assertLogged("BDGameSDK", "closeFloatView");
        // Login sends uid before token, and logout follows it in the same Unity list.
        assertEquals(List.of("SdkManager.OnLoginSucc({\"uid\":\"u1\",\"token\":\"t1\"})", "SdkManager.OnLogoutSucc()"), unity());
    }

    @Test
    public void loginCancelAndFailureAreToldApart() {
        // Code -20 must give OnLoginCancel and -1 must give OnLoginFailed; neither changes
        // isLogout.
        BDGameSDK.loginResult = -20;
        SdkManager.sendEvent("Login", "{}");
        BDGameSDK.loginResult = -1;
        SdkManager.sendEvent("Login", "{}");
        assertEquals(List.of("SdkManager.OnLoginCancel()", "SdkManager.OnLoginFailed()"), unity());
        assertTrue(SdkManager.isLogout);
    }

    @Test
    public void paymentSendsTheOrderInCentsAndUnpaidIsCancelled() {
        BDGameSDK.loginUid = "u1";
        SdkManager.sendEvent("Payment", PAYMENT);
        // ratio=1 and ext=x come from the payload, and uid comes from BDGameSDK.loginUid.
        assertLogged("BDGameSDK", "pay order=o1 product=gems cents=699 ratio=1 ext=x uid=u1");
        // The default result -31 shows a failure toast and sends Unity OnPaymentCancel.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("SdkManager.OnPaymentCancel()"), unity());
    }

    @Test
    public void paymentCodes() {
        // Four answers give only two Unity messages, success then cancel. The other two codes each
        // log the same SdkManager message instead, which the count below checks.
        int[] codes = {0, -30, -32, 7};
        for (int code : codes) {
            BDGameSDK.payResult = code;
            SdkManager.sendEvent("Payment", PAYMENT);
        }
        assertEquals(List.of("SdkManager.OnPaymentSucc()", "SdkManager.OnPaymentCancel()"), unity());
        assertEquals(2, logs("SdkManager").stream().filter("订单已经提交，支付结果未知"::equals).count());
    }

    @Test
    public void aListenerMissingAKeyIsLoggedAndTheOthersStillRun() {
        // Without accountId, one listener throws and sendEvent logs "Payment: No value for
        // accountId". The Baidu payment listener still runs and cancels, while TalkingData's onPay
        // is never logged.
        SdkManager.sendEvent("Payment", PAYMENT.replace("'accountId':'a1',", ""));
        assertTrue(logs("SdkManager").contains("Payment: No value for accountId"));
        assertEquals(List.of("SdkManager.OnPaymentCancel()"), unity());
        assertTrue(logs("TalkingDataAppCpa").stream().noneMatch(m -> m.startsWith("onPay")));
    }

    @Test
    public void exitTellsUnity() {
        SdkManager.sendEvent("Exit", "{}");
        assertLogged("BDGameSDK", "gameExit");
        assertEquals(List.of("SdkManager.OnExitSucc()"), unity());
    }

    @Test
    public void certificationMapsBaiduAgeStates() {
        // States 1 and 2 map to LessThen18 and Adult; 0 and 3 both map to None.
        int[] states = {1, 2, 0, 3};
        for (int state : states) {
            BDGameSDK.authenticateState = state;
            SdkManager.sendEvent("GetCertification", "{}");
        }
        assertEquals(List.of("SdkManager.OnGetCertificationInfo(LessThen18)", "SdkManager.OnGetCertificationInfo(Adult)",
                "SdkManager.OnGetCertificationInfo(None)", "SdkManager.OnGetCertificationInfo(None)"), unity());
    }

    @Test
    public void sessionExpiryLogsOut() {
        // Result code 1 is ignored; only 0 shows the toast and logs out.
        BDGameSDK.sessionInvalidListener.onResponse(1, "", null);
        assertTrue(unity().isEmpty());
        BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
        assertEquals("会话失效， 请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("SdkManager.OnLogoutSucc()"), unity());
    }

    @Test
    public void accountSwitchWhileLoggedInLogsOutThenReloginsWithoutBaidu() {
        BDGameSDK.loginUid = "u1";
        SdkManager.sendEvent("Login", "{}");
        BDGameSDK.loginUid = "u2";
        BDGameSDK.loginAccessToken = "t2";
        BDGameSDK.loginResult = -1;
        ShadowLog.clear();
        // A switch while logged in first logs out. The next Login then reports the new uid and
        // token without calling BDGameSDK.login, which here would fail with -1.
        BDGameSDK.changeAccountListener.onResponse(0, "", null);
        SdkManager.sendEvent("Login", "{}");
        assertFalse(logs("BDGameSDK").contains("login"));
        assertEquals(List.of("SdkManager.OnLogoutSucc()", "SdkManager.OnLoginSucc({\"uid\":\"u2\",\"token\":\"t2\"})"), unity());
    }

    @Test
    public void accountSwitchWhileLoggedOutLogsInAndFailureIsTold() {
        BDGameSDK.loginUid = "u3";
        // While logged out, code 0 logs in. The token field is null after GameTest's reset, so the
        // JSON carries only uid. Three answers give two messages, so one of -21 and 5 sends
        // nothing.
        BDGameSDK.changeAccountListener.onResponse(0, "", null);
        BDGameSDK.changeAccountListener.onResponse(-21, "", null);
        BDGameSDK.changeAccountListener.onResponse(5, "", null);
        assertEquals(List.of("SdkManager.OnLoginSucc({\"uid\":\"u3\"})", "SdkManager.OnLoginFailed()"), unity());
    }
}
