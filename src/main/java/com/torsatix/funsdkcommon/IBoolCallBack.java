/*
 * Reports success or failure, as payNotify does for a posted receipt.
 */
package com.torsatix.funsdkcommon;

public interface IBoolCallBack {
    void invoke(boolean isSuccess);
}
