/*
 * Checks how HomeActivity's two screens and its two listening services behave across navigation
 * and lifecycle events under Robolectric. The select helper clicks a bottom-bar item and idles the
 * main looper so the screen switch is applied before any assertion. Tests cover state kept across
 * hide and show, back handling, recreation without duplicate fragments or device callbacks, the
 * foreground notification each service posts, and how pause, resume and destroy move the session
 * receiver and stop listening on both screens.
 */
package com.google.oboe.samples.liveEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.SeekBar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NavigationLifecycleTest {

    private static void select(HomeActivity activity, int itemId) {
        // The item is found as a view inside main_menu and clicked as a user would.
        activity.findViewById(R.id.main_menu).findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Values set on each screen survive switching away and back, because screens are hidden and
     * shown rather than rebuilt.
     */
    @Test
    public void bottomBarSwitchesScreensAndEachKeepsItsState() {
        HomeActivity activity = TestSupport.startUnpaid();
        ((SeekBar) activity.findViewById(R.id.balance)).setProgress(8);
        select(activity, R.id.nav_effects);
        assertTrue(activity.equalizerFragment.isHidden());
        assertTrue(activity.effectFragment.isVisible());
        // currentFragment follows the selected screen.
        assertSame(activity.effectFragment, activity.currentFragment);
        activity.effectFragment.leftGainSeek.setProgress(700);

        select(activity, R.id.nav_equalizer);
        assertTrue(activity.equalizerFragment.isVisible());
        assertTrue(activity.effectFragment.isHidden());
        assertEquals(8, ((SeekBar) activity.findViewById(R.id.balance)).getProgress());
        select(activity, R.id.nav_effects);
        assertEquals(700, activity.effectFragment.leftGainSeek.getProgress());
    }

    @Test
    public void backLeavesEffectsForEqualizerThenSendsTheTaskBack() {
        HomeActivity activity = TestSupport.startUnpaid();
        select(activity, R.id.nav_effects);
        // The first back returns from effects to the equalizer and reselects its bar item without
        // leaving the task.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.equalizerFragment.isVisible());
        assertTrue(activity.effectFragment.isHidden());
        assertEquals(R.id.nav_equalizer, ((BottomNavigationView) activity.findViewById(R.id.main_menu)).getSelectedItemId());
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        activity.getOnBackPressedDispatcher().onBackPressed();
        // From the equalizer, back moves the task behind others instead of finishing the activity.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recreatingBuildsOneWiredPairOfScreensAndDropsTheOldDeviceCallback() {
        HomeActivity activity = TestSupport.startUnpaid();
        // The shadow's controller is read by reflection so this same activity can be recreated.
        ActivityController<HomeActivity> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.recreate();
        HomeActivity again = controller.get();
        // Exactly the two new screens, equalizer first, with no leftover or duplicate fragment.
        assertEquals(Arrays.asList(again.equalizerFragment, again.effectFragment), again.getSupportFragmentManager().getFragments());
        Set<?> callbacks = ReflectionHelpers.getField(shadowOf(again.getSystemService(AudioManager.class)), "audioDeviceCallbacks");
        // Only the new effects screen's callback remains, so the destroyed one was unregistered.
        assertEquals(Collections.singleton(again.effectFragment.deviceCallback), callbacks);
    }

    @Test
    @Config(shadows = EffectsScreenTest.PrimaryOutput.class)
    public void servicesGoForegroundWithTheirNotificationOpeningHome() {
        Application app = RuntimeEnvironment.getApplication();
        Service audio = Robolectric.buildService(AudioframeworkService.class, new Intent(app, AudioframeworkService.class)
                .setAction("ACTION_START_PLAYING").putExtra("isListening", true)).create().startCommand(0, 1).get();
        Service oboe = Robolectric.buildService(OboeService.class, new Intent(app, OboeService.class)
                .setAction("ACTION_START_LISTENING")).create().startCommand(0, 1).get();
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel(app.getPackageName());
        assertEquals(app.getString(R.string.app_name), channel.getName());

        // Each row: the service, the small icon its notification must show, and the action that
        // stops it.
        Object[][] services = {{audio, R.drawable.icon_listening_press, "ACTION_STOP_PLAYING"},
                {oboe, R.drawable.baseline_singleview_24, "ACTION_STOP_LISTENING"}};
        for (Object[] each : services) {
            Service service = (Service) each[0];
            ShadowService shadow = shadowOf(service);
            Notification notification = shadow.getLastForegroundNotification();
            assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE, service.getForegroundServiceType());
            assertEquals(app.getPackageName(), notification.getChannelId());
            assertEquals(each[1], notification.getSmallIcon().getResId());
            assertEquals(app.getString(R.string.strTypePhoneActive), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(app.getString(R.string.strTypeSystemActive), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // Tapping the notification opens HomeActivity.
            assertTrue(shadowOf(notification.contentIntent).isActivity());
            assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

            // The stop action must end foreground mode and stop the service itself.
            service.onStartCommand(new Intent((String) each[2]), 0, 2);
            assertTrue(shadow.isForegroundStopped());
            assertTrue(shadow.isStoppedBySelf());
        }
    }

    @Test
    public void pauseAndResumeMoveTheSessionReceiverAndDestroyStopsListeningOnBothScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // RECORD_AUDIO and a wired headset are set up on the application before start, so the play
        // tap passes its checks.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioDeviceInfo headset = TestSupport.device(AudioDeviceInfo.TYPE_WIRED_HEADSET, 2);
        shadowOf(app.getSystemService(AudioManager.class)).addOutputDevice(headset, false);
        HomeActivity activity = TestSupport.startPaid();
        activity.findViewById(R.id.playButton).performClick();
        select(activity, R.id.nav_effects);
        // The help button in the effects header is what sets effects listening here.
        activity.findViewById(R.id.header_help_btn).performClick();
        assertTrue(activity.equalizerFragment.isListening);
        assertTrue(activity.effectFragment.listening);

        ActivityController<HomeActivity> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        // Scoped to the app's package so only its receivers match.
        Intent session = new Intent("ACTION_AUDIO_SESSION").setPackage(app.getPackageName());
        controller.pause();
        // Pausing removes the receiver; resuming registers exactly one.
        assertTrue(shadowOf(app).getReceiversForIntent(session).isEmpty());
        controller.resume();
        assertEquals(1, shadowOf(app).getReceiversForIntent(session).size());

        // Clears earlier starts so only the intents sent while the activity winds down are read
        // below.
        shadowOf(activity).clearStartedServices();
        controller.pause().stop().destroy();
        assertFalse(activity.equalizerFragment.isListening);
        assertFalse(activity.effectFragment.listening);
        // The AudioframeworkService stop is started before the OboeService one.
        Intent audioStop = shadowOf(activity).getNextStartedService();
        Intent oboeStop = shadowOf(activity).getNextStartedService();
        assertEquals("ACTION_STOP_PLAYING", audioStop.getAction());
        assertEquals(AudioframeworkService.class.getName(), audioStop.getComponent().getClassName());
        assertEquals("ACTION_STOP_LISTENING", oboeStop.getAction());
        assertEquals(OboeService.class.getName(), oboeStop.getComponent().getClassName());
    }
}
