package com.excelliance.lbsdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Lebian SDK: the user's acceptance of the privacy terms is logged.
 */
public class LebianSdk {
    public static void setPrivacyChecked(Application application, Context context) {
        Log.i("LebianSdk", "setPrivacyChecked " + application.getPackageName());
    }
}
