/*
 * Drives the Equalizer screen of HomeActivity and the AudioframeworkService it starts, all under
 * Robolectric. Four shadows adjust the platform: a 48 kHz output rate, accepted output devices, a
 * visualizer capture range and an equalizer with two presets. The Mic field feeds the service's
 * record loop and collects what its track writes. It lets one buffer through per step, so a test
 * can change input or settings between buffers. Helpers start the activity and tap views, and send
 * hands the recorded service intents to a service built here; tests call send after any action
 * that may start one, and release in @After frees the last service's audio.
 */
package com.google.oboe.samples.liveEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioSystem;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.equalizer.EqualizerFragment;
import app.equalizer.ListItem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioSystem;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

/** Listening on the Equalizer screen; the shadows below fill what the platform's shadows leave out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerListeningTest.Rate.class, EqualizerListeningTest.Track.class,
        EqualizerListeningTest.Vis.class, EqualizerListeningTest.Eq.class})
public class EqualizerListeningTest {
    /** 48 kHz out (at 44.1 kHz the recorder shadow's minimum buffer is no whole frame). */
    @Implements(AudioSystem.class)
    public static class Rate extends ShadowAudioSystem {
        @Implementation
        protected static int getPrimaryOutputSamplingRate() {
            // Returned for every query, so a service that reads the output rate gets 48000.
            return 48000;
        }
    }

    @Implements(AudioTrack.class)
    public static class Track extends ShadowAudioTrack {
        @Implementation
        protected boolean native_setOutputDevice(int id) {
            // Answers true for any device id; AudioTrack keeps a preferred device only when this
            // call succeeds, which lets devicesFollowMicrophonePosition read it back.
            return true;
        }
    }

    @Implements(Visualizer.class)
    public static class Vis extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // The top of this range covers index 1023, the last byte the waveform test reads.
            return new int[] {128, 1024};
        }
    }

    /** Presets Normal and Rock; 5 bands of -1500..1500 mB; preset p sets band b to (3p - b) * 100. */
    @Implements(Equalizer.class)
    public static class Eq extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            // Eight bytes hold the largest answer here, the 6-byte "Normal" plus its terminating
            // zero; flip then trims to what was written, for example 4 bytes for the level range.
            ByteBuffer v = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder());
            // The key's order is set to native order to match how values are written; its first
            // int selects the parameter, and any id not listed falls through to the parent
            // shadow's own default.
            switch (key.order(v.order()).getInt(0)) {
                // The level range as two shorts, -1500 then 1500 mB, which gives each band slider
                // a span of 3000.
                case 1: v.putShort((short) -1500).putShort((short) 1500); break;
                case 2: v.putShort((short) 0); break;
                case 7: v.putShort((short) 2); break;
                // The key's second int is an index: 0 answers "Normal" and any other value "Rock",
                // each written as bytes followed by a zero byte.
                case 8: v.put((key.getInt(4) == 0 ? "Normal" : "Rock").getBytes()).put((byte) 0); break;
                default: return super.getDefaultParameter(key);
            }
            return Optional.of(v.flip());
        }

        @Implementation
        protected int native_setParameter(int ps, byte[] param, int vs, byte[] value) {
            // Scratch key reused for each band: the int 2, the band index, then the two-byte
            // level, whose last two bytes are also passed as the value.
            ByteBuffer k = ByteBuffer.allocate(10).order(ByteOrder.nativeOrder());
            // Only when the parameter id is 6: the value's first short is read as p, and bands 0
            // to 4 each get (3p - b) * 100 before the original call is passed on.
            for (short b = 0; b < 5 && ByteBuffer.wrap(param).order(k.order()).getInt() == 6; b++) {
                // Example: p = 1 gives band 0 a level of 300 and band 4 a level of -100, the 1400
                // slider progress the preset test expects.
                k.clear().putInt(2).putInt(b).putShort((short) ((ByteBuffer.wrap(value).order(k.order()).getShort() * 3 - b) * 100));
                // Stores the 8-byte key (2, b) with its 2-byte level through the parent shadow.
                super.native_setParameter(8, k.array(), 2, Arrays.copyOfRange(k.array(), 8, 10));
            }
            // The original write, and every other parameter, goes through unchanged.
            return super.native_setParameter(ps, param, vs, value);
        }
    }

    /** A microphone giving one buffer of constant (left, right) samples per step; keeps what is played. */
    static final class Mic implements ShadowAudioRecord.AudioRecordSource, ShadowAudioTrack.OnAudioDataWrittenListener {
        /**
         * go grants the loop one read; asking is released each time the loop asks for a buffer, so
         * step can tell when the loop is blocked again.
         */
        final Semaphore go = new Semaphore(0), asking = new Semaphore(0);
        /**
         * Every buffer the track writes, in order, as 16-bit samples.
         */
        final LinkedBlockingQueue<short[]> played = new LinkedBlockingQueue<>();
        /**
         * Volatile because the test thread sets them while the service's loop thread reads them;
         * new values land in the next buffer a step lets through.
         */
        volatile short left = 10000, right = 10000;

        /**
         * Registers with both shadows for each test object, before anything starts recording.
         */
        Mic() {
            ShadowAudioRecord.setSource(this);
            ShadowAudioTrack.addAudioDataListener(this);
        }

        @Override
        public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
            // Signals the request before blocking, so step can wait for exactly this point.
            asking.release();
            try {
                go.acquire();
            } catch (InterruptedException e) {
                // An interrupted wait reads 0 bytes instead of throwing.
                return 0;
            }
            // Writes little-endian interleaved pairs while at least 4 bytes remain; a 6-byte
            // request gets one pair, its last 2 bytes stay untouched, and size is still returned.
            for (ByteBuffer o = ByteBuffer.wrap(b, offset, size).order(ByteOrder.LITTLE_ENDIAN); o.remaining() > 3; ) {
                o.putShort(left).putShort(right);
            }
            return size;
        }

        @Override
        public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
            // Clears the ask made before this write, so the permit step takes next must come from
            // the loop's following read, after this buffer is fully handled.
            asking.drainPermits();
            // Two bytes per sample, little-endian; an odd trailing byte is dropped.
            short[] s = new short[data.length / 2];
            ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
            played.add(s);
        }

        /** Lets the loop take one buffer; returns what it played once it asks for the next. */
        short[] step() throws InterruptedException {
            // The poll yields null if nothing is played within 5 seconds, and the assertion fails
            // unless the loop asks again, so on return the loop is parked and any setting changed
            // now applies to the next buffer.
            go.release();
            short[] s = played.poll(5, TimeUnit.SECONDS);
            assertTrue(asking.tryAcquire(5, TimeUnit.SECONDS));
            return s;
        }
    }

    final Mic mic = new Mic();
    HomeActivity a;
    AudioframeworkService s;
    Intent started;

    @After
    public void release() {
        // Nothing to free when a test never started a service.
        if (s != null) {
            s.releaseAudio();
        }
    }

    void output() {
        // A USB headset output lets the play button's headphone check pass; without it the tap
        // shows an AlertDialog instead.
        shadowOf(a.getSystemService(AudioManager.class)).addOutputDevice(TestSupport.device(AudioDeviceInfo.TYPE_USB_HEADSET, 2), false);
    }

    /** Paid, with headphones and RECORD_AUDIO; listening too when asked. */
    EqualizerFragment allowed(boolean listen) throws Exception {
        a = TestSupport.startPaid();
        output();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        if (listen) {
            // The tap only records the start intent; send is what creates the service.
            tap(R.id.playButton);
            send();
        }
        return a.equalizerFragment;
    }

    void tap(int id) {
        a.findViewById(id).performClick();
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a microphone as the spinner's layout pass reports it (not the shadow's extra early call). */
    void select(int position) {
        // Set for this selection only and cleared once the looper idles, so other spinner use
        // keeps the shadow's default behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ((Spinner) a.findViewById(R.id.spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Hands the intents the app started to the service, as the system would; returns their actions. */
    String send() {
        // Actions gather in start order, each followed by a space; trim drops the last one, and no
        // started intents gives an empty string.
        String actions = "";
        for (Intent i; (i = shadowOf(a).getNextStartedService()) != null; actions += i.getAction() + " ") {
            // A start releases the previous service's audio and builds a fresh service from its
            // intent; other actions go to the current service, which must already exist.
            if (i.getAction().equals("ACTION_START_PLAYING")) {
                release();
                started = i;
                s = Robolectric.buildService(AudioframeworkService.class, i).create().get();
            }
            // Every intent, the start included, is delivered with start id 1.
            s.onStartCommand(i, 0, 1);
        }
        // Runs work posted to the main looper during delivery before the caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
        return actions.trim();
    }

    // Walks the play button through each guard in turn: unpaid shows the paywall, no headphones an
    // AlertDialog, no RECORD_AUDIO a permission request with code 1 and no intent, then start and
    // stop toggle.
    @Test
    public void playButtonGuardsThenTogglesListening() throws Exception {
        a = TestSupport.startUnpaid();
        tap(R.id.playButton);
        assertTrue(a.billingHelper.bottomSheet.isShowing());

        a = TestSupport.startPaid();
        EqualizerFragment f = a.equalizerFragment;
        tap(R.id.playButton);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        output();
        tap(R.id.playButton);
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals("", send());

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(R.id.playButton);
        assertTrue(send().startsWith("ACTION_START_PLAYING"));
        // Seven extras, among them the slider values that
        // slidersKeptWhileIdleAndSentWhileListening checks.
        assertEquals(7, started.getExtras().size());
        assertEquals(a.getString(R.string.stop_listening), text(R.id.playButton));
        assertNotNull(f.equalizerController.equalizer);

        tap(R.id.playButton);
        assertEquals("ACTION_STOP_PLAYING", send());
        // Stopping clears the visualizer and the equalizer, not just the label.
        assertNull(f.visualizerHolder.visualizer);
        assertNull(f.equalizerController.equalizer);
        assertEquals(a.getString(R.string.start_listening), text(R.id.playButton));

        tap(R.id.playButton);
        assertTrue(send().startsWith("ACTION_START_PLAYING"));
        tap(R.id.playButton);
        assertEquals("ACTION_STOP_PLAYING", send());
        // Another app holds the focus: the tap starts nothing.
        shadowOf(a.getSystemService(AudioManager.class)).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        tap(R.id.playButton);
        assertEquals("", send());
        assertEquals(a.getString(R.string.start_listening), text(R.id.playButton));
    }

    @Test
    public void serviceLoopsMicrophoneToTrackUntilStopped() throws Exception {
        allowed(true);
        // 48000 comes from the Rate shadow.
        assertEquals(48000, s.sampleRate);
        assertEquals(s.audioTrack.getAudioSessionId(),
                shadowOf(a.getApplication()).getBroadcastIntents().get(0).getIntExtra("audioSessionId", -1));
        mic.left = 1234;
        mic.right = -4321;
        // With default settings samples pass unchanged; buffers are interleaved pairs, so the
        // first sample is left and the last is right.
        short[] out = mic.step();
        assertEquals(1234, out[0]);
        assertEquals(-4321, out[out.length - 1]);

        // Stopping drops the record and enhancer and has the service stop itself.
        s.onStartCommand(new Intent("ACTION_STOP_PLAYING"), 0, 2);
        assertNull(s.audioRecord);
        assertNull(s.loudnessEnhancer);
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void aRepeatedStartReleasesTheRunningPipelineAndAChangeAfterARestartStartsOne() throws Exception {
        allowed(true);
        AudioRecord record = s.audioRecord;
        AudioTrack track = s.audioTrack;
        Thread worker = s.workerThread;
        // Redelivering the same start intent must tear down the running record, track and worker
        // thread while the service stays listening.
        s.onStartCommand(started, 0, 2);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        assertFalse(worker.isAlive());
        assertTrue(s.isListening);

        // The system restarts the service; the first command it gets is a change of microphone.
        release();
        s = Robolectric.buildService(AudioframeworkService.class).create().startCommand(0, 1).get();
        s.sampleRate = 48000; // see Rate
        s.onStartCommand(new Intent("ACTION_CHANGE_MICROPHONE").putExtra("microphonePosition", 1), 0, 2);
        assertTrue(s.isListening);
        // Position 1 selects the voice-communication source.
        assertEquals(MediaRecorder.AudioSource.VOICE_COMMUNICATION, s.audioRecord.getAudioSource());
    }

    @Test
    public void sessionShowsWaveformPresetsAndBands() throws Exception {
        EqualizerFragment f = allowed(true);
        ShadowVisualizer visualizer = Shadow.extract(f.visualizerHolder.visualizer);
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // (byte) 200 is -56; every byte is that value, so index 1023 shows the whole
                // 1024-byte capture reached the view.
                Arrays.fill(waveform, (byte) 200);
                return 0;
            }
        });
        visualizer.triggerDataCapture();
        VisualizerView view = a.findViewById(R.id.visualization);
        assertTrue(view.isShown());
        assertEquals((byte) 200, view.waveform[1023]);

        // Preset index 1 is the shadow's "Rock", shown with the app's string.
        assertEquals(a.getString(R.string.rock), ((ListItem) f.equalizerController.presets.get(1)).title);
        ViewGroup bands = a.findViewById(R.id.bands);
        assertEquals(5, bands.getChildCount());
        SeekBar band = (SeekBar) ((ViewGroup) bands.getChildAt(4)).getChildAt(0);
        // 3000 spans -1500..1500 mB; progress is level plus 1500, so 1500 means 0 mB.
        assertEquals(3000, band.getMax());
        assertEquals(1500, band.getProgress());
    }

    @Test
    public void presetAndBandsSetEqualizerAcrossSessions() throws Exception {
        EqualizerFragment f = allowed(true);
        // Tapping the label of list item 1 picks the Rock preset.
        f.equalizerController.profileList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.label).performClick();
        assertEquals(1, f.equalizerController.equalizer.getCurrentPreset());
        SeekBar band = a.findViewById(4);
        // Preset 1 gives band 4 (3 - 4) * 100 = -100 mB, shown as 1500 - 100.
        assertEquals(1500 - 100, band.getProgress());
        band.setProgress(2000);
        // Progress 2000 - 1500 = 500 mB reaches the equalizer directly.
        assertEquals(500, f.equalizerController.equalizer.getBandLevel((short) 4));

        select(1);
        assertEquals("ACTION_CHANGE_MICROPHONE", send());
        // A microphone change keeps the preset and band level set before it.
        assertEquals(1, f.equalizerController.equalizer.getCurrentPreset());
        assertEquals(500, f.equalizerController.equalizer.getBandLevel((short) 4));
    }

    @Test
    public void slidersKeptWhileIdleAndSentWhileListening() throws Exception {
        allowed(false);
        SeekBar loudness = a.findViewById(R.id.loudnessEnhancer);
        SeekBar noise = a.findViewById(R.id.noiseReduction);
        SeekBar balance = a.findViewById(R.id.balance);
        loudness.setProgress(2500);
        noise.setProgress(10);
        balance.setProgress(7);
        assertEquals("50%", text(R.id.equalizertxt));
        // While idle the sliders start no intent; their values arrive later as start extras.
        assertEquals("", send());
        tap(R.id.playButton);
        send();
        assertEquals(2500, started.getIntExtra("loudnessGain", 0));
        // Slider 10 becomes strength 0.1, and balance 7 gives the left side 0.6.
        assertEquals(0.1, started.getDoubleExtra("noiseReductionStrength", 0), 1e-9);
        assertEquals(0.6f, started.getFloatExtra("leftVolume", 0), 1e-6);

        loudness.setProgress(1000);
        assertEquals("ACTION_SET_LOUDNESS_GAIN", send());
        assertEquals(1000, s.loudnessEnhancer.getTargetGain(), 0);
        assertTrue(s.loudnessEnhancer.getEnabled());
        noise.setProgress(10);
        balance.setProgress(3);
        assertEquals("ACTION_SET_NOISE_REDUCTION_STRENGTH ACTION_SET_BALANCE", send());
        short[] out = mic.step();
        // The right side ends at about 0.6 of the left, 539 against 899 within 1, after balance 3.
        assertEquals(899, out[out.length - 2]);
        assertEquals(539, out[out.length - 1], 1);
    }

    @Test
    public void microphoneSpinnerSwitchesOrRestartsListening() throws Exception {
        EqualizerFragment f = allowed(true);
        // Position 1 switches the microphone inside the running service.
        select(1);
        assertEquals("ACTION_CHANGE_MICROPHONE", send());
        assertEquals(1, s.microphonePosition);

        select(2);
        assertEquals("ACTION_STOP_PLAYING", send());
        // Position 2 instead stops, and the start follows only after a delay, so the looper is
        // advanced one second first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("ACTION_START_PLAYING", send());
        assertEquals(2, s.microphonePosition);
        assertTrue(f.isListening);
    }

    @Test
    public void loopMapsBalanceToEachSideAndClamps() throws Exception {
        allowed(true);
        SeekBar balance = a.findViewById(R.id.balance);
        // Each row is balance progress, then expected left and right: 10 mutes the left, 5 keeps
        // both at 10000.
        for (int[] c : new int[][] {{10, 0, 10000}, {5, 10000, 10000}}) {
            balance.setProgress(c[0]);
            send();
            short[] out = mic.step();
            assertEquals(c[1], out[0], 1);
            assertEquals(c[2], out[1], 1);
        }
        // Gains of 2 turn ±20000 into ±40000, past 16-bit range, so samples clamp to 32767 and
        // -32768.
        s.onStartCommand(new Intent("ACTION_SET_BALANCE").putExtra("leftVolume", 2f).putExtra("rightVolume", 2f), 0, 3);
        mic.left = 20000;
        mic.right = -20000;
        short[] out = mic.step();
        assertEquals(32767, out[0]);
        assertEquals(-32768, out[1]);
    }

    @Test
    public void devicesFollowMicrophonePosition() throws Exception {
        allowed(true);
        AudioDeviceInfo[] inputs = {TestSupport.device(AudioDeviceInfo.TYPE_BUILTIN_MIC, 1),
                TestSupport.device(AudioDeviceInfo.TYPE_WIRED_HEADSET, 1), TestSupport.device(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, 1)};
        AudioDeviceInfo speaker = TestSupport.device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, 2);
        AudioDeviceInfo a2dp = TestSupport.device(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, 2);
        // Inputs are listed in reverse, so only matching by type, not list order, yields
        // inputs[position].
        shadowOf(s.audioManager).setInputDevices(Arrays.asList(inputs[2], inputs[1], inputs[0]));
        shadowOf(s.audioManager).setOutputDevices(Arrays.asList(speaker, a2dp));
        for (int position = 0; position < 3; position++) {
            s.onStartCommand(new Intent("ACTION_CHANGE_MICROPHONE").putExtra("microphonePosition", position), 0, 3);
            assertSame(inputs[position], s.audioRecord.getPreferredDevice());
            // Positions 0 and 1 route output to the A2DP device; position 2, the SCO input, leaves
            // no preferred output.
            assertSame(position == 2 ? null : a2dp, s.audioTrack.getPreferredDevice());
        }
        shadowOf(s.audioManager).setOutputDevices(Arrays.asList(speaker));
        // With only the speaker available, a change with no position extra prefers it.
        s.onStartCommand(new Intent("ACTION_CHANGE_MICROPHONE"), 0, 4);
        assertSame(speaker, s.audioTrack.getPreferredDevice());
    }
}
