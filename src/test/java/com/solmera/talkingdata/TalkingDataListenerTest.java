/*
 * Sends each analytics event through sendEvent and compares the TalkingData log lines in order.
 * subList skips the lines logged before the first event: one under TalkingDataAppCpa and two under
 * TalkingDataGA. Indexes 1 to 3 and 2 to 16 therefore hold exactly the lines these events produce.
 */
package com.solmera.talkingdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solmera.GameTest;
import com.solmera.sdk.SdkManager;

import org.junit.Test;

import java.util.List;

/** Unity's analytics events, sent through a started MainActivity, reach the TalkingData stand-in. */
public class TalkingDataListenerTest extends GameTest {

    @Test
    public void analyticsEventsReachTalkingData() {
        SdkManager.sendEvent("CreateRoleInfo", "{'roleName':'hero'}");
        // accountType 1 must be reported as REGISTERED.
        SdkManager.sendEvent("AccountInfo", "{'accountId':'a1','accountType':1,'accountName':'amuro'}");
        SdkManager.sendEvent("RoleInfo", "{'zoneId':'z1','roleLevel':'12'}");
        // Numeric strings come out as doubles, so '6' and '60' are logged as 6.0 and 60.0.
        SdkManager.sendEvent("ChargeRequest", "{'orderId':'o1','iapId':'gems','currencyAmount':'6','currencyType':'CNY','virtualCurrencyAmount':'60','paymentType':'baidu'}");
        SdkManager.sendEvent("ChargeSuccess", "{'orderId':'o1'}");
        // The key is read as 'resaon' exactly as written here and is reported as "onReward 5.0
        // daily".
        SdkManager.sendEvent("Reward", "{'currencyAmount':'5','resaon':'daily'}");
        SdkManager.sendEvent("UseItem", "{'itemId':'potion','itemNum':'2'}");
        SdkManager.sendEvent("Purchase", "{'itemId':'potion','itemNum':'3','price':'1.5'}");
        SdkManager.sendEvent("MissionBegin", "{'missionId':'m1'}");
        SdkManager.sendEvent("MissionCompleted", "{'missionId':'m1'}");
        SdkManager.sendEvent("MissionFailed", "{'missionId':'m2','cause':'timeout'}");
        // onEvent receives the id together with a map of every payload key, eventId included.
        SdkManager.sendEvent("Event", "{'eventId':'open','shop':'main'}");
        assertEquals(List.of("onCreateRole hero", "onLogin a1"), logs("TalkingDataAppCpa").subList(1, 3));
        assertEquals(List.of("setAccount a1", "account a1 type REGISTERED", "account a1 name amuro",
                "account a1 server z1", "account a1 level 12",
                "onChargeRequest o1 gems 6.0 CNY 60.0 baidu", "onChargeSuccess o1", "onReward 5.0 daily",
                "item onUse potion 2", "item onPurchase potion 3 1.5",
                "mission onBegin m1", "mission onCompleted m1", "mission onFailed m2 timeout",
                "onEvent open {eventId=open, shop=main}"), logs("TalkingDataGA").subList(2, 16));
    }

    @Test
    public void roleInfoIsDroppedUntilAnAccountIsSet() {
        // This first RoleInfo comes before any AccountInfo, so z0 must never reach TalkingData.
        SdkManager.sendEvent("RoleInfo", "{'zoneId':'z0','roleLevel':'1'}");
        SdkManager.sendEvent("AccountInfo", "{'accountId':'a1','accountType':0,'accountName':'amuro'}");
        SdkManager.sendEvent("RoleInfo", "{'zoneId':'z1','roleLevel':'2'}");
        assertTrue(logs("TalkingDataGA").stream().noneMatch(m -> m.contains("z0")));
        assertTrue(logs("TalkingDataGA").contains("account a1 server z1"));
    }

    @Test
    public void paymentIsReportedInCents() {
        SdkManager.sendEvent("Payment", "{'amount':'6.99','itemName':'gems','accountId':'a1','object':'{\"order_id\":\"o1\",\"ex\":\"\"}'}");
        // 6.99 is reported as 699 in CNY with order o1; the empty ex does not matter here.
        assertTrue(logs("TalkingDataAppCpa").contains("onPay a1 o1 699 CNY"));
    }

    @Test
    public void aPayloadMissingAKeySendsNothing() {
        SdkManager.sendEvent("CreateRoleInfo", "{'name':'hero'}");
        SdkManager.sendEvent("AccountInfo", "{'accountType':0}");
        // Both listeners fail on their missing key, so only the line logged before the events
        // remains. Each failure is logged as "<event>: No value for <key>".
        assertEquals(1, logs("TalkingDataAppCpa").size());
        assertEquals(List.of("CreateRoleInfo: No value for roleName", "AccountInfo: No value for accountId"), logs("SdkManager"));
    }
}
