package com.tencent.midas.api;

/**
 * Stand-in for the Midas billing SDK's callback interface.
 */
public interface IAPMidasPayCallBack {
    void MidasPayNeedLogin();

    void MidasPayCallBack(APMidasResponse response);
}
