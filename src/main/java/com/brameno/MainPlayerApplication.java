/*
 * Initialises the GDT action SDK with the keys from Constants when the application process is
 * created.
 */
package com.brameno;

import com.qq.gdt.action.GDTAction;

public class MainPlayerApplication extends MyUnityPlayerApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // 广点通SDK-初始化
        GDTAction.init(this, Constants.USER_ACTION_SET_ID, Constants.APP_SECRET_KEY);
    }
}
