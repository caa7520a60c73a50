/*
 * Runs the Effects screen in Robolectric with two shadows: one supplies the primary output's
 * sample rate and frame count, which the host lacks, and one records in static fields the booster
 * and noise reduction states sent to the native engine. Each test starts the app through
 * TestSupport as paid or unpaid, switches to the Effects tab, and drives the screen by clicks
 * while faking output devices, mic permission, power save and focus answers through shadows.
 * Started services are checked from the queued intents; only the first test builds and runs
 * OboeService.
 */
package com.google.oboe.samples.liveEffect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioPort;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.equalizer.EffectFragment;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioSystem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The Effects screen: the live effect through OboeService and the native engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EffectsScreenTest.PrimaryOutput.class, EffectsScreenTest.Engine.class})
public class EffectsScreenTest {
    private HomeActivity activity;

    /** A device's primary output (AudioManager.getProperty), which the host lacks. */
    @Implements(className = "android.media.AudioSystem", isInAndroidSdk = false)
    public static class PrimaryOutput extends ShadowAudioSystem {
        @Implementation
        protected static int getPrimaryOutputSamplingRate() {
            return 48000;
        }

        @Implementation
        protected static int getPrimaryOutputFrameCount() {
            return 192;
        }
    }

    /** Keeps the switch states that the app hands to the native engine. */
    @Implements(LiveEffectEngine.class)
    public static class Engine {
        /**
         * Static, so values persist between tests; tests reset them to null first, and a state
         * never sent leaves null, which fails on unboxing in the assertions.
         */
        static Boolean booster, noiseReduction;

        @Implementation
        protected static void setBoosterStatus(boolean enabled) {
            booster = enabled;
        }

        @Implementation
        protected static void setNoiseReductionStatus(boolean enabled) {
            noiseReduction = enabled;
        }
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private void output(int type) {
        // Replaces the output devices with a single device of the given type, so the start's
        // output check sees only that one.
        shadowOf(audio(activity)).setOutputDevices(Collections.singletonList(TestSupport.device(type, AudioPort.ROLE_SINK)));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void grantMic() {
        // Granted on the application's shadow, so the activity's later permission checks pass.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Paid with the mic allowed, or unpaid without it; on the Effects screen. */
    private void open(boolean paid) throws Exception {
        activity = paid ? TestSupport.startPaid() : TestSupport.startUnpaid();
        click(R.id.nav_effects);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.effectFragment.isVisible());
        if (paid) {
            grantMic();
        }
        // The start's own permission request is queued as a started activity; taking it here lets
        // later null checks see only new starts.
        assertNotNull(shadowOf(activity).getNextStartedActivity()); // the start's permission request
    }

    private EffectFragment listen(int outputType) throws Exception {
        open(true);
        output(outputType);
        // header_help_btn is this screen's start and stop listening button, as its text checks
        // show.
        click(R.id.header_help_btn);
        EffectFragment fragment = activity.effectFragment;
        // With mic, wired output, payment and focus all in place the tap starts listening, and
        // outside power save the bars run on the bounce animator set.
        assertTrue(fragment.listening && fragment.equalizerView.isShown() && fragment.equalizerView.isAnimating);
        assertTrue(fragment.equalizerView.bounceSet.isStarted());
        return fragment;
    }

    private Intent service(String action) {
        // Takes the next queued service start, so calls must follow the order of the starts; an
        // empty queue gives null and fails on getComponent.
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(OboeService.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void startButtonStartsAndStopsTheLiveEffect() throws Exception {
        Engine.booster = Engine.noiseReduction = null;
        EffectFragment fragment = listen(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        assertEquals(activity.getString(R.string.btn_stop_listening), text(R.id.header_help_btn));
        // Builds OboeService from the very intent the fragment sent, so the command run is the one
        // the app asked for.
        var controller = Robolectric.buildService(OboeService.class, service("ACTION_START_LISTENING")).create();
        OboeService service = controller.get();
        AudioDeviceInfo mic = TestSupport.device(AudioDeviceInfo.TYPE_BUILTIN_MIC, AudioPort.ROLE_SOURCE);
        // The mic's port handle id is set to 7 by reflection so the device the service picks for
        // recording can be recognised.
        setField(getField(getField(mic, "mPort"), "mHandle"), "mId", 7);
        shadowOf(audio(service)).setInputDevices(Collections.singletonList(mic));
        controller.startCommand(0, 1);
        assertTrue(service.isListening && service.recordingDeviceId == 7);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The delayed engine update (with the switches' states); the review request fails (no
        // store) and nothing shows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Both switches start on, so both states reach the engine as true.
        assertTrue(Engine.booster && Engine.noiseReduction);
        // Kept so the assertSame after the second start shows that start reuses this object.
        Object review = activity.billingHelper.reviewManager;
        assertNotNull(review);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        click(R.id.header_help_btn);
        assertFalse(fragment.listening || fragment.equalizerView.isAnimating);
        // withIntent swaps in the stop intent before the second command, which uses start id 2.
        controller.withIntent(service("ACTION_STOP_LISTENING")).startCommand(0, 2);
        assertFalse(service.isListening);
        assertTrue(shadowOf(service).isForegroundStopped() && shadowOf(service).isStoppedBySelf());
        assertEquals(activity.getString(R.string.btn_start_listening), text(R.id.header_help_btn));
        // Stopping also gives up audio focus, which the next tap has to take again.
        assertFalse(fragment.equalizerView.isShown() || activity.playbackController.focused);

        // Focus was given up: one tap takes it back and listens; one review request.
        click(R.id.header_help_btn);
        assertTrue(fragment.listening && fragment.equalizerView.isAnimating);
        service("ACTION_START_LISTENING");
        assertSame(review, activity.billingHelper.reviewManager);
        click(R.id.header_help_btn);
        service("ACTION_STOP_LISTENING");
        // Another app holds the focus: the tap starts nothing.
        shadowOf(audio(activity)).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        click(R.id.header_help_btn);
        assertFalse(fragment.listening || activity.playbackController.focused);
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void startAsksForTheMicThenAWiredOutputThenPayment() throws Exception {
        open(false);
        click(R.id.header_help_btn);
        // Request code 1 is the mic permission request made by the tap while the mic is not
        // allowed.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        grantMic();
        // A Bluetooth output is not wired, so the tap shows a dialog instead of starting; its
        // positive button closes it once the looper runs.
        output(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP);
        click(R.id.header_help_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // A USB device passes the output check, so the unpaid user gets the billing bottom sheet
        // and no service is started.
        output(AudioDeviceInfo.TYPE_USB_DEVICE);
        click(R.id.header_help_btn);
        assertTrue(activity.billingHelper.bottomSheet.isShowing());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void inPowerSaveModeTheBarsJitterThroughTheirRunner() throws Exception {
        open(true);
        // In power save mode no bounce set is built; the bars are moved by a runner instead.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        output(AudioDeviceInfo.TYPE_WIRED_HEADPHONES);
        click(R.id.header_help_btn);
        EffectFragment fragment = activity.effectFragment;
        assertNull(fragment.equalizerView.bounceSet);
        View bar = fragment.equalizerView.barViews.get(0);
        // Up to 100 rounds, each a 10 ms real sleep plus 20 ms of main-looper time, until the
        // first bar's scale leaves 1.
        for (int i = 0; i < 100 && bar.getScaleY() == 1f; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertNotEquals(1f, bar.getScaleY(), 0f);

        click(R.id.header_help_btn);
        assertFalse(fragment.equalizerView.isAnimating || fragment.equalizerView.isShown());
        // Stopping resets the bars to a scale of 0.1.
        assertEquals(0.1f, bar.getScaleY(), 0f);
    }

    @Test
    public void slidersAndSwitchesSetTheEffect() throws Exception {
        open(true);
        EffectFragment fragment = activity.effectFragment;
        assertEquals("6%", text(R.id.tv_left_gain));
        ((SeekBar) activity.findViewById(R.id.seekBarLeftGain)).setProgress(150);
        ((SeekBar) activity.findViewById(R.id.seekBarRightGain)).setProgress(750);
        ((SeekBar) activity.findViewById(R.id.seekBarHnsLvl)).setProgress(7);
        // Left gain keeps the raw progress, while noise strength is progress over 10, so 7 gives
        // 0.7.
        assertEquals(150f, fragment.leftGain, 0f);
        assertEquals(0.7f, fragment.noiseStrength, 1e-6f);
        // 150 reads 10% and 750 reads 50%, a fifteenth of the progress each, and noise level 7
        // reads 70%.
        assertEquals("10% 50% 70%", text(R.id.tv_left_gain) + " " + text(R.id.tv_right_gain) + " " + text(R.id.txt_hnslvl));

        click(R.id.switchSwitchEnhancer);
        click(R.id.switchHnsStatus);
        // With both switches off, all four sliders are disabled and drawn at 0.2 alpha.
        for (int id : new int[] {R.id.seekBarEnhancer, R.id.seekBarLeftGain, R.id.seekBarRightGain, R.id.seekBarHnsLvl}) {
            assertFalse(activity.findViewById(id).isEnabled());
            assertEquals(0.2f, activity.findViewById(id).getAlpha(), 0f);
        }

        // The start hands the switches' states to the engine; while listening the same controls
        // reach it.
        output(AudioDeviceInfo.TYPE_USB_HEADSET);
        Engine.booster = Engine.noiseReduction = null;
        click(R.id.header_help_btn);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Both switches were turned off above, so the start sends false for both.
        assertFalse(Engine.booster || Engine.noiseReduction);
        click(R.id.switchSwitchEnhancer);
        click(R.id.switchHnsStatus);
        ((SeekBar) activity.findViewById(R.id.seekBarLeftGain)).setProgress(300);
        ((SeekBar) activity.findViewById(R.id.seekBarHnsLvl)).setProgress(10);
        // Switching back on while listening re-enables the noise slider, and progress 10 gives a
        // strength of 1.
        assertTrue(fragment.listening && activity.findViewById(R.id.seekBarHnsLvl).isEnabled());
        assertEquals(1f, fragment.noiseStrength, 1e-6f);
    }

    @Test
    public void anOutputDeviceAddedOrRemovedStopsListening() throws Exception {
        EffectFragment fragment = listen(AudioDeviceInfo.TYPE_USB_DEVICE);
        service("ACTION_START_LISTENING");
        AudioDeviceInfo speaker = TestSupport.device(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioPort.ROLE_SINK);
        // The second argument also notifies registered device callbacks; adding the speaker stops
        // listening and queues a stop, as removing it does after the restart below.
        shadowOf(audio(activity)).addOutputDevice(speaker, true);
        assertFalse(fragment.listening);
        service("ACTION_STOP_LISTENING");

        click(R.id.header_help_btn);
        service("ACTION_START_LISTENING");
        shadowOf(audio(activity)).removeOutputDevice(speaker, true);
        assertFalse(fragment.listening);
        service("ACTION_STOP_LISTENING");
    }

    @Test
    public void recommendOpensAChooserWithTheStoreLink() throws Exception {
        open(false);
        click(R.id.header_recommend_btn);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text carries the store link built from the app's package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
    }
}
