package com.torsatix.funsdkcommon;

/**
 * Carries an SDK result, usually a JSON message for Unity.
 */
public interface IFunSDKCallBack {
    void invoke(String msg);
}
