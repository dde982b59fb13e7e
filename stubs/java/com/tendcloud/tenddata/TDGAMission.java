// Stand-in for TalkingData's game analytics SDK: mission events, recorded (logged).
package com.tendcloud.tenddata;

public class TDGAMission {
    public static void onBegin(String missionId) {
        TalkingDataGA.log("mission onBegin " + missionId);
    }

    public static void onCompleted(String missionId) {
        TalkingDataGA.log("mission onCompleted " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        TalkingDataGA.log("mission onFailed " + missionId + " " + cause);
    }
}
