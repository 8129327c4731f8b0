/*
 * Application subclass that currently only runs the default onCreate.
 */
package com.brameno;

import android.app.Application;

public class MyUnityPlayerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
