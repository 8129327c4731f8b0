package com.tencent.midas.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.midas.api.request.APMidasBaseRequest;

/**
 * Stand-in for the Midas billing service. No payment can be made here: every launched payment is
 * answered unpaid, later on the main thread, as when the user leaves the payment screen.
 */
public class APMidasPayAPI {
    private static final int PAY_RESULT_UNPAID = 2;

    public static void setEnv(String env) {
        Log.i("APMidasPayAPI", "setEnv " + env);
    }

    public static void setLogEnable(boolean enable) {
        Log.i("APMidasPayAPI", "setLogEnable " + enable);
    }

    public static void init(Activity activity, APMidasBaseRequest request) {
        Log.i("APMidasPayAPI", "init " + request);
    }

    public static void launchPay(Activity activity, APMidasBaseRequest request, final IAPMidasPayCallBack callback) {
        Log.i("APMidasPayAPI", "launchPay " + request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                APMidasResponse response = new APMidasResponse();
                response.resultCode = PAY_RESULT_UNPAID;
                Log.i("APMidasPayAPI", "pay result " + response.resultCode);
                callback.MidasPayCallBack(response);
            }
        });
    }
}
