// Stand-in for TalkingData's game analytics SDK: item events, recorded (logged).
package com.tendcloud.tenddata;

public class TDGAItem {
    public static void onUse(String itemId, int number) {
        TalkingDataGA.log("item onUse " + itemId + " " + number);
    }

    public static void onPurchase(String itemId, int number, double price) {
        TalkingDataGA.log("item onPurchase " + itemId + " " + number + " " + price);
    }
}
