/*
 * Checks that the manifest's launcher is MainPlayerActivity and that it starts correctly. On start
 * it reports the device id and configured values to DS, gives LebianSdk its privacy flag, and asks
 * only for phone and storage permissions not yet granted. Grants made on the application carry
 * over between launches in one test, which the second test uses to shrink the request.
 */
package com.brameno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.tencent.qqxd.tmgp.MyUnityPlayerActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsFromTheManifestAndHandsDsTheDeviceId() throws Exception {
        AppStart.setUpDevice("a1b2c3d4e5f60718", true);
        Activity activity = AppStart.launch(new Intent(Intent.ACTION_MAIN)).get();

        // The launcher class is read from the manifest by AppStart, so this pins which activity
        // the manifest names.
        assertEquals(MainPlayerActivity.class, activity.getClass());
        assertTrue(activity instanceof MyUnityPlayerActivity);
        int icon = MyUnityPlayerActivity.getResourseIdByName(activity.getPackageName(), "drawable", "sample_icon_yuanbao");
        assertNotEquals(0, icon);
        assertEquals("YOUR_DLOG_CHANNEL_ID", ((MyUnityPlayerActivity) activity).getDlogChannelID());
        assertEquals("a1b2c3d4e5f60718", MyUnityPlayerActivity.deviceid);
        // The first DsStateV2API message is the start-up initApi; its deviceId is the ANDROID_ID
        // set above and its version is the app's versionName.
        assertEquals("initApi com.tencent.qqxd.tmgp gameId=YOUR_GAME_ID key=YOUR_GAME_KEY platId=YOUR_DLOG_CHANNEL_ID"
                + " deviceId=a1b2c3d4e5f60718 version=1.0", AppStart.logs("DsStateV2API").get(0));
        assertEquals(List.of("setPrivacyChecked com.tencent.qqxd.tmgp"), AppStart.logs("LebianSdk"));
    }

    @Test
    public void startUpAsksOnlyForThePhoneAndStoragePermissionsNotGranted() throws Exception {
        AppStart.setUpDevice("a1b2c3d4e5f60718", true);
        PermissionsRequest request = shadowOf(AppStart.launch(new Intent(Intent.ACTION_MAIN)).get()).getLastRequestedPermission();
        // The start-up request uses code 1024 for both permissions.
        assertEquals(1024, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));

        // The grant stays on the application, so the next launch asks only for storage, and with
        // both granted no request is made and the latest is null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        request = shadowOf(AppStart.launch(new Intent(Intent.ACTION_MAIN)).get()).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(AppStart.launch(new Intent(Intent.ACTION_MAIN)).get()).getLastRequestedPermission());
    }
}
