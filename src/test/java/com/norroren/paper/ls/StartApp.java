/*
 * Drives the app from its launch intent in a single loop of at most 200 ticks. On each tick it
 * builds an activity only when the target class changes. It answers each new permission request
 * once, matched by object identity. It adopts the next started intent that names a component, then
 * advances the main looper by 100 ms, so a run covers at most 20 s of app time. At the end it
 * prints the posted notification titles.
 */
package com.norroren.paper.ls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.service.notification.StatusBarNotification;

import com.norroren.paper.ls.constant.BaseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start (build/start.sh): Robolectric hosts the app as a device would. It launches the manifest's
 * launcher activity, answers the permission request as a user granting it, starts each activity that
 * the app asks for, lets time pass, and prints the app's log until MainActivity is up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to stdout, so the app's own log lines appear between the
        // host lines.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("apiHost: " + BaseConfig.apiHost);
        // This is null when the package has no launcher activity, and the loop condition then ends
        // the loop at once.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        ShadowActivity.PermissionsRequest answered = null;
        for (int tick = 0; tick < 200 && intent != null; tick++) {
            // Matching is by class name, so a second start of the class that is already shown
            // keeps the existing instance.
            if (activity == null || !activity.getClass().getName().equals(intent.getComponent().getClassName())) {
                System.out.println("host: starting " + intent.getComponent().getClassName());
                // setup() runs create, start, post-create, resume and visible, as a real launch
                // does. The intent is passed in so its extras reach the activity.
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
            }
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // getLastRequestedPermission keeps returning the same request object, so the identity
            // check against answered stops it from being granted again on every tick.
            if (request != null && request != answered) {
                answered = request;
                System.out.println("host: the user grants " + String.join(", ", request.requestedPermissions));
                // Granting at application level makes later checkSelfPermission calls succeed. The
                // callback that follows tells the activity, as the system dialog would.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            Intent next = shadow.getNextStartedActivity();
            // Intents without a component, such as settings or browser views, are skipped, so the
            // loop stays on the app's own activity.
            if (next != null && next.getComponent() != null) {
                intent = next;
            }
            // Runs delayed posts that come due within 100 ms of simulated time. For example, 200
            // ticks give a 3 s splash timer room to fire.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The real sleep lets background threads, such as network calls, finish and post their
            // results to the main looper.
            Thread.sleep(20);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The title is read with the "android.title" extra key, the same key as
        // Notification.EXTRA_TITLE.
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            System.out.println("host: notification \"" + shown.getNotification().extras.getString("android.title") + "\"");
        }
        System.out.println("host: the app is on " + activity.getClass().getName());
    }
}
