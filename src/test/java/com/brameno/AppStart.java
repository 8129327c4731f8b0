/*
 * Drives the manifest's launcher activity under Robolectric as a device would. A test first
 * prepares a fresh device (an id and a calendar provider), then launches the activity, then
 * answers its permission requests as a user. The other test classes share these helpers. The start
 * test chains them over a call file. After each line it idles the main looper, answers any new
 * permission request, prints and dismisses a showing dialog, and prints the result. The static
 * answered field is state shared by every call, and it keeps one request from being answered
 * twice.
 */
package com.brameno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.android.providers.calendar.CalendarProvider;
import com.tencent.qqxd.tmgp.MyUnityPlayerActivity;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android and Unity do, and runs the call file named by -Dcalls, one call a line:
 * a method name and its arguments separated by "|". "DSTrack.Name" calls that static method, any
 * other name the activity's public method; "intent|ACTION|data|key=value…" hands the activity a
 * new intent. Permission requests are allowed, or refused with -Dpermissions=deny.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * The request last answered, compared by identity; a new activity or a new request yields a
     * different object, so it is answered again.
     */
    private static PermissionsRequest answered;

    /** A new process on the device: its id, and one calendar account behind content://com.android.calendar. */
    static void setUpDevice(String androidId, boolean calendarAccount) {
        // The static device id outlives any one activity, so it is cleared here; AppStartTest then
        // checks that a launch sets it to the id stored below.
        MyUnityPlayerActivity.deviceid = null;
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Registering the provider again replaces the earlier one, so calendars and events written
        // before are gone; DeviceJobsTest relies on this mid-test.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // With no account row, CreateCalendarEvent answers Unity with err -1 and eventId 0, as
        // DeviceJobsTest checks.
        if (calendarAccount) {
            ContentValues account = new ContentValues();
            account.put("name", "device");
            resolver.insert(Uri.parse("content://com.android.calendar/calendars"), account);
        }
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, androidId);
    }

    /** Starts the manifest's launcher activity, with the given intent's action, data and extras. */
    static ActivityController<? extends Activity> launch(Intent start) throws Exception {
        // The launcher intent comes from the package manager, so the activity started is whatever
        // the manifest marks as launcher, not a class named here.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setComponent changes the caller's intent and returns it, so its action, data and extras
        // are kept.
        Intent intent = start.setComponent(launcher.getComponent());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so a start-up permission
        // request has already been made when this returns.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Answers the activity's latest permission request as a user would, once, as Android hands it back. */
    static void answerPermissions(Activity activity, boolean allow) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Calling this after every step is harmless: with no request, or with the same one still
        // latest, nothing is answered again.
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        // Removes the next activity started for result from the shadow's queue, so it does not
        // linger for later checks of started activities.
        shadowOf(activity).getNextStartedActivityForResult();
        // One result per requested permission, all granted or all denied; there are no mixed
        // answers.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting on the application makes later checkSelfPermission calls, and later
            // launches in the same test, see these permissions; a denial grants nothing.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The who prefix "@android:requestPermissions:" makes Activity route this result to
        // onRequestPermissionsResult with the request's own code.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    /** Calls the public method of that name and arity, each argument converted to its parameter's type. */
    static Object call(Class<?> type, Object target, String name, String[] args) throws Exception {
        // getMethods lists public methods, inherited ones included; the first one matching both
        // name and arity is used, so overloads of equal arity are not told apart.
        for (Method method : type.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (!method.getName().equals(name) || params.length != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Only int and long parameters are parsed; any other parameter gets the raw
                // string. For example "TrackRoleFlow|role1|Hero|3|F|12|1" passes 3, 12 and 1 as
                // ints, while a non-numeric text for an int throws NumberFormatException here.
                values[i] = params[i] == int.class ? Integer.valueOf(args[i])
                        : params[i] == long.class ? (Object) Long.valueOf(args[i]) : args[i];
            }
            // For static methods the target is null; an exception thrown inside the method arrives
            // wrapped in InvocationTargetException.
            return method.invoke(target, values);
        }
        // Reached only when no public method has that name with that many parameters.
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }

    /** The messages logged under a tag so far. */
    static List<String> logs(String tag) {
        // ShadowLog keeps every message of the test, so the list holds all of them in order, not
        // only new ones.
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void start() throws Exception {
        // A random hex id per run, so each run looks like a new device.
        setUpDevice(Long.toHexString(new Random().nextLong()), true);
        ActivityController<? extends Activity> controller = launch(new Intent(Intent.ACTION_MAIN));
        Activity activity = controller.get();
        // Only the exact value "deny" refuses; an absent or any other value allows.
        boolean allow = !"deny".equals(System.getProperty("permissions"));
        // Answers the request made during start-up, before any call line runs.
        answerPermissions(activity, allow);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isEmpty()) {
                continue;
            }
            // The -1 limit keeps trailing empty fields, so "intent|ACTION|" still yields an empty
            // data field. "TrackOnLogin|user1|role1|10" gives four fields, and args holds the last
            // three.
            String[] fields = line.split("\\|", -1);
            String[] args = Arrays.copyOfRange(fields, 1, fields.length);
            Object result = null;
            if (fields[0].equals("intent")) {
                // An intent line needs at least the action and data fields; an empty data field
                // sets no data.
                Intent intent = new Intent(fields[1]);
                if (!fields[2].isEmpty()) {
                    intent.setData(Uri.parse(fields[2]));
                }
                for (int i = 3; i < fields.length; i++) {
                    // Splits at the first "=" only, so a value may itself contain "="; an extra
                    // without "=" has no second part and fails.
                    String[] extra = fields[i].split("=", 2);
                    intent.putExtra(extra[0], extra[1]);
                }
                // Delivers the intent through onNewIntent of the running activity rather than a
                // new launch.
                controller.newIntent(intent);
            } else if (fields[0].startsWith("DSTrack.")) {
                result = call(DSTrack.class, null, fields[0].substring("DSTrack.".length()), args);
            } else {
                result = call(activity.getClass(), activity, fields[0], args);
            }
            // Runs work the call posted to the main thread before its effects are read.
            shadowOf(Looper.getMainLooper()).idle();
            // Answers any permission request the call just made, with the same allow or deny
            // choice.
            answerPermissions(activity, allow);
            // The latest dialog stays latest after dismissal but is then no longer showing, so
            // each dialog is printed once.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("> dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
                        + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
                dialog.dismiss();
            }
            // The result is null for intent lines and for void methods.
            System.out.println("> " + line + " returned " + result);
        }
    }
}
