// Stand-in for TalkingData's game analytics SDK: the signed-in account, whose setters record (log).
package com.tendcloud.tenddata;

/**
 * Setters only log; unlike the real SDK, nothing is stored or sent to TalkingData.
 */
public class TDGAAccount {
    public enum AccountType { ANONYMOUS, REGISTERED, QQ, WEIXIN }

    private final String mId;

    private TDGAAccount(String id) {
        mId = id;
    }

    public static TDGAAccount setAccount(String id) {
        TalkingDataGA.log("setAccount " + id);
        return new TDGAAccount(id);
    }

    public void setAccountType(AccountType type) {
        TalkingDataGA.log("account " + mId + " type " + type);
    }

    public void setAccountName(String name) {
        TalkingDataGA.log("account " + mId + " name " + name);
    }

    public void setGameServer(String server) {
        TalkingDataGA.log("account " + mId + " server " + server);
    }

    public void setLevel(int level) {
        TalkingDataGA.log("account " + mId + " level " + level);
    }
}
