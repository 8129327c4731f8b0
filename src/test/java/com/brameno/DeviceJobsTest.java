/*
 * Tests the activity's device-side jobs through the same start-up as AppStart, mostly with the
 * start-up permission request refused. The jobs are deep links, notification intents, calendar
 * events gated by permissions, permission checks with their settings dialog, clipboard, assets,
 * package and manifest values, system properties, media scanning and resource lookup. Results are
 * read from the UnityPlayer log, the shadow calendar provider, the latest alert dialog and the
 * shadow's started activities and broadcasts. Permission answers must come from
 * AppStart.answerPermissions, so the order of request, answer and check matters in each test.
 */
package com.brameno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.tencent.qqxd.tmgp.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * err and eventId are filled per case; format(CALENDAR_RESULT, 0, 1) gives
     * {"moduleId":"raid","id":3,"err":0,"eventId":"1"}, and (-1, 0) gives err -1 with eventId "0".
     */
    private static final String CALENDAR_RESULT = "{\"moduleId\":\"raid\",\"id\":3,\"err\":%d,\"eventId\":\"%d\"}";

    private static ActivityController<? extends Activity> start(Intent intent, boolean calendarAccount) throws Exception {
        AppStart.setUpDevice("0123456789abcdef", calendarAccount);
        return AppStart.launch(intent);
    }

    /** The app started, its start-up permission request refused. */
    private static MainPlayerActivity start() throws Exception {
        // Refusing the start-up request closes it, so later requests are new objects that
        // answerPermissions will answer.
        MainPlayerActivity activity = (MainPlayerActivity) start(new Intent(Intent.ACTION_MAIN), true).get();
        AppStart.answerPermissions(activity, false);
        return activity;
    }

    private static Cursor calendar(String table, String... columns) {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.android.calendar/" + table), columns, null, null, null);
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null only when no alert dialog has been created in this test.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void deepLinksReachUnityAtStartAndAsNewIntents() throws Exception {
        // The third intent has no data and adds nothing to the log, so only two deep links arrive.
        ActivityController<? extends Activity> controller = start(new Intent(Intent.ACTION_VIEW, Uri.parse("tmgp://shop?id=1")), true);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tmgp://bag")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        assertEquals(Arrays.asList("UnityDeeplinks.onDeeplink(tmgp://shop?id=1)", "UnityDeeplinks.onDeeplink(tmgp://bag)"),
                AppStart.logs("UnityPlayer"));
    }

    @Test
    public void notificationsSendTheirMessageAtStartAndAsNewIntents() throws Exception {
        // A notification carries the Unity object, method and message as extras, which appear as
        // SDKCTRL.OnNotify(gift).
        Intent notification = new Intent("ACTION_NOTIFICATION_MESSAGE").putExtra("gameObject", "SDKCTRL")
                .putExtra("handlerMethod", "OnNotify").putExtra("result", "gift");
        ActivityController<? extends Activity> controller = start(notification, true);
        controller.newIntent(new Intent(notification).putExtra("result", "mail"));
        // Another action is ignored, so only two messages are logged.
        controller.newIntent(new Intent(notification).setAction("OTHER"));
        assertEquals(Arrays.asList("SDKCTRL.OnNotify(gift)", "SDKCTRL.OnNotify(mail)"), AppStart.logs("UnityPlayer"));
    }

    @Test
    public void createCalendarEventInsertsTheEventAndItsReminderOnceAllowed() throws Exception {
        MainPlayerActivity activity = start();
        activity.CreateCalendarEvent("raid", 3, "Raid", "Guild raid", 1767225600L, 1767229200L, 15);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR),
                Arrays.asList(request.requestedPermissions));
        // Nothing reaches Unity until the calendar permissions are answered.
        assertTrue(AppStart.logs("UnityPlayer").isEmpty());

        AppStart.answerPermissions(activity, true);
        // Times are given in seconds and stored in milliseconds, 1767225600 becoming
        // 1767225600000; calendar_id 1 is the single account setUpDevice inserted, and the
        // timezone is always Asia/Shanghai.
        Cursor event = calendar("events", "_id", "calendar_id", "title", "description", "dtstart", "dtend", "eventTimezone");
        assertTrue(event.moveToFirst());
        assertEquals(Arrays.asList("1", "1", "Raid", "Guild raid", "1767225600000", "1767229200000", "Asia/Shanghai"),
                Arrays.asList(event.getString(0), event.getString(1), event.getString(2), event.getString(3),
                        event.getString(4), event.getString(5), event.getString(6)));
        Cursor reminder = calendar("reminders", "event_id", "minutes", "method");
        assertTrue(reminder.moveToFirst());
        // The reminder points at event 1 with 15 minutes and method 1.
        assertEquals(Arrays.asList(1, 15, 1), Arrays.asList(reminder.getInt(0), reminder.getInt(1), reminder.getInt(2)));
        assertEquals(List.of("SDKCTRL.OnCreateCalendarEventResult(" + String.format(CALENDAR_RESULT, 0, 1) + ")"),
                AppStart.logs("UnityPlayer"));
    }

    @Test
    public void createCalendarEventBranches() throws Exception {
        MainPlayerActivity activity = start();
        // A negative reminder time still inserts the event but no reminder.
        activity.CreateCalendarEvent("raid", 3, "Raid", "Guild raid", 1767225600L, 1767229200L, -1);
        AppStart.answerPermissions(activity, true);
        assertEquals(1, calendar("events", "_id").getCount());
        assertEquals("no reminder for negative minutes", 0, calendar("reminders", "_id").getCount());

        // A new provider without an account replaces the old one, so the next event fails with err
        // -1 and eventId 0, and the earlier event is gone.
        AppStart.setUpDevice("0123456789abcdef", false);
        activity.CreateCalendarEvent("raid", 3, "Raid", "Guild raid", 1767225600L, 1767229200L, 15);
        AppStart.answerPermissions(activity, true);
        assertEquals(Arrays.asList("SDKCTRL.OnCreateCalendarEventResult(" + String.format(CALENDAR_RESULT, 0, 1) + ")",
                "SDKCTRL.OnCreateCalendarEventResult(" + String.format(CALENDAR_RESULT, -1, 0) + ")"), AppStart.logs("UnityPlayer"));
        // Granted requests show no dialog, even when the insert fails.
        assertNull(dialogMessage());

        activity.CreateCalendarEvent("raid", 3, "Raid", "Guild raid", 1767225600L, 1767229200L, 15);
        // Refusal shows the settings dialog for calendar access, inserts nothing and sends Unity
        // nothing, so the count stays at 2.
        AppStart.answerPermissions(activity, false);
        assertEquals("读取和设置手机日历信息权限已被禁止，需要前往设置开启权限", dialogMessage());
        assertEquals(0, calendar("events", "_id").getCount());
        assertEquals(2, AppStart.logs("UnityPlayer").size());

        // This launch's start-up request is left unanswered, so it is still the latest request
        // when the event is created.
        activity = (MainPlayerActivity) start(new Intent(Intent.ACTION_MAIN), true).get();
        activity.CreateCalendarEvent("raid", 3, "Raid", "Guild raid", 1767225600L, 1767229200L, 15);
        assertEquals("cut short by the open start-up request", 0, calendar("events", "_id").getCount());
        assertEquals(2, AppStart.logs("UnityPlayer").size());
    }

    @Test
    public void checkSelfPermissionExAnswersByGrantAndAppOp() throws Exception {
        MainPlayerActivity activity = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission granted and the app op left at its default, the check returns 0 and
        // shows no dialog.
        assertEquals(0, activity.checkSelfPermissionEx(Manifest.permission.RECORD_AUDIO));
        assertNull(dialogMessage());

        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Setting the record-audio app op to ignored makes the same check return -1 and show the
        // dialog naming recording, even though the permission is granted.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_RECORD_AUDIO, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(-1, activity.checkSelfPermissionEx(Manifest.permission.RECORD_AUDIO));
        assertEquals("录音权限已被禁止，需要前往设置开启权限", dialogMessage());

        // With the rationale flag set, the check returns -1 and asks for that one permission
        // again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR, true);
        assertEquals(-1, activity.checkSelfPermissionEx(Manifest.permission.WRITE_CALENDAR));
        assertEquals(List.of(Manifest.permission.WRITE_CALENDAR),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void theSettingsDialogOfARefusedPermissionOpensTheAppsDetails() throws Exception {
        MainPlayerActivity activity = start();
        // start() refused the phone permission, so the check fails and the dialog text is built
        // from getPermissionName.
        assertEquals(-1, activity.checkSelfPermissionEx(Manifest.permission.READ_PHONE_STATE));
        assertEquals(activity.getPermissionName(Manifest.permission.READ_PHONE_STATE) + "权限已被禁止，需要前往设置开启权限", dialogMessage());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this app's package through a package: URI.
        assertEquals("package:com.tencent.qqxd.tmgp", settings.getDataString());
    }

    @Test
    public void copyTextToClipboardPutsTheText() throws Exception {
        MainPlayerActivity activity = start();
        activity.CopyTextToClipboard("invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void getFromAssetsKeepsTheLinesAndAMissingFileGivesNothing() throws Exception {
        MainPlayerActivity activity = start();
        // Lines are joined with "\n" and no newline after the last; a missing asset gives an empty
        // string.
        assertEquals("line one\nline two", activity.getFromAssets("notice.txt"));
        assertEquals("", activity.getFromAssets("missing.txt"));
    }

    @Test
    public void packageAndManifestValuesAreReadByName() throws Exception {
        MainPlayerActivity activity = start();
        assertEquals("1.0", activity.getPackageInfo("versionName"));
        assertEquals("YOUR_DLOG_CHANNEL_ID", activity.getDlogChannelID());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("ChannelVersion", 7);
        // An int in metadata comes back as its text, and a missing key gives "0".
        assertEquals("7", activity.getMetaData("ChannelVersion"));
        assertEquals("0", activity.getMetaData("Missing"));
    }

    @Test
    public void getSysProReadsASystemProperty() throws Exception {
        // The value is the SDK level Robolectric runs this test at, expected here to be 35.
        assertEquals("35", start().GetSysPro("ro.build.version.sdk"));
    }

    @Test
    public void scanFileBroadcastsTheFileToTheMediaScanner() throws Exception {
        MainPlayerActivity activity = start();
        activity.scanFile("/sdcard/DCIM/shot.png");
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file:///sdcard/DCIM/shot.png", scan.getDataString());
    }

    @Test
    public void getResourseIdByNameFindsThePaymentDrawables() throws Exception {
        String packageName = start().getPackageName();
        assertEquals(R.drawable.sample_icon_yuanbao, MainPlayerActivity.getResourseIdByName(packageName, "drawable", "sample_icon_yuanbao"));
        assertEquals(R.drawable.sample_img_store_custom_skin_cartoon,
                MainPlayerActivity.getResourseIdByName(packageName, "drawable", "sample_img_store_custom_skin_cartoon"));
        // An unknown name gives 0 rather than throwing.
        assertEquals(0, MainPlayerActivity.getResourseIdByName(packageName, "drawable", "missing"));
    }
}
