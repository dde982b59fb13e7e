// Stand-in for the Baidu game SDK: the settings that init receives.
package com.baidu.gamesdk;

public class BDGameSDKSetting {
    /**
     * Each enum holds one constant here; the real SDK's also offer others, such as portrait.
     */
    public enum Domain { RELEASE }

    public enum Orientation { LANDSCAPE }

    private int mAppId;
    private String mAppKey;
    private Domain mDomain;
    private Orientation mOrientation;

    public void setAppID(int appId) {
        mAppId = appId;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setDomain(Domain domain) {
        mDomain = domain;
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }

    @Override
    public String toString() {
        return "appId=" + mAppId + " appKey=" + mAppKey + " domain=" + mDomain + " orientation=" + mOrientation;
    }
}
