package com.tencent.msdk.adapter;

import android.app.Activity;

/**
 * Stand-in for the MSDK sign-in SDK's base activity: a plain Activity.
 */
public class MsdkActivity extends Activity {
}
