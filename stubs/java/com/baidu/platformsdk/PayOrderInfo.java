// Stand-in for the Baidu platform SDK: an order handed to pay.
package com.baidu.platformsdk;

/**
 * Unlike the SDK's class, this stub has setters but no getters, so only toString reads the fields.
 */
public class PayOrderInfo {
    private String mCooperatorOrderSerial;
    private String mProductName;
    private long mTotalPriceCent;
    private int mRatio;
    private String mExtInfo;
    private String mCpUid;

    public void setCooperatorOrderSerial(String serial) {
        mCooperatorOrderSerial = serial;
    }

    public void setProductName(String name) {
        mProductName = name;
    }

    public void setTotalPriceCent(long cents) {
        mTotalPriceCent = cents;
    }

    public void setRatio(int ratio) {
        mRatio = ratio;
    }

    public void setExtInfo(String extInfo) {
        mExtInfo = extInfo;
    }

    public void setCpUid(String cpUid) {
        mCpUid = cpUid;
    }

    @Override
    public String toString() {
        return "order=" + mCooperatorOrderSerial + " product=" + mProductName + " cents=" + mTotalPriceCent
                + " ratio=" + mRatio + " ext=" + mExtInfo + " uid=" + mCpUid;
    }
}
