/*
 * Tests of the splash screen's route to MainActivity. Launch asks for READ_PHONE_STATE, an ad view
 * is placed in the splash container, and exactly one start of MainActivity follows. Time is driven
 * by advancing the main looper's clock rather than by real waits, so timed steps run at once.
 */
package com.norroren.paper.ls.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.norroren.paper.ls.R;
import com.sjm.sjmsdk.ad.SjmSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static void assertMainStarted(SplashActivity activity) {
        // Checks the first queued start targets MainActivity, then that no second start follows,
        // which rules out a duplicate hand-off.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchAsksPermissionShowsAdAndOpensMainOnTickOver() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of clock lets the work posted after create run, including the permission
        // request.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Throws away any start queued so far, so the later null check only covers starts after
        // the permission answer.
        shadowOf(activity).getNextStartedActivity();

        // Even after a denial the toast appears and the ad is still placed, and MainActivity is
        // not opened yet.
        activity.onRequestPermissionsResult(SjmSplashAd.REQUEST_CODE, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.splash_container)).getChildCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Three more seconds of clock bring the timed hand-off due.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertMainStarted(activity);
    }

    @Test
    public void adErrorGoesStraightToMain() {
        // Granting up front skips the permission request, so the ad load starts directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Changing the id after setup still changes the result, so the ad load reads sjm_adId in
        // posted work after setup. With an empty id the load errors and goes straight to
        // MainActivity.
        activity.sjm_adId = "";
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertMainStarted(activity);
    }

    @Test
    public void afterAdClickComingBackOpensMainOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((ViewGroup) activity.findViewById(R.id.splash_container)).getChildAt(0).performClick();
        // Pausing after the ad click stands for the user leaving for the ad. No start may happen
        // while the activity is paused.
        controller.pause();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Resuming and then advancing the clock must give exactly one start of MainActivity, not
        // one for the click and another for the timer.
        controller.resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertMainStarted(activity);
    }
}
