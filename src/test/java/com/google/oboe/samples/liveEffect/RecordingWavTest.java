/*
 * Robolectric tests of recording the processed audio to WAV files from the Equalizer screen, run
 * through an EqualizerListeningTest that supplies the fragment, the simulated microphone and the
 * shadows in @Config. Each test taps the record or play button and checks the action string
 * app.send() returns. It then pushes samples through app.mic and advances the main looper for the
 * timer. Last, it parses the file with wav to compare its samples against what step returned.
 */
package com.google.oboe.samples.liveEffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.equalizer.EqualizerFragment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Recording the processed audio to a WAV file from the Equalizer screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerListeningTest.Rate.class, EqualizerListeningTest.Track.class,
        EqualizerListeningTest.Vis.class, EqualizerListeningTest.Eq.class})
public class RecordingWavTest {
    // Supplies the activity, service, microphone and UI helpers; release() tears it down after
    // every test.
    final EqualizerListeningTest app = new EqualizerListeningTest();

    @After
    public void release() {
        app.release();
    }

    /** Checks the header of a 48 kHz 16-bit stereo WAV against its length; returns its samples. */
    static short[] wav(File file) throws Exception {
        // WAV fields are little-endian. Absolute getInt offsets let the header checks read without
        // moving the buffer's position.
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(b.array(), 0, 4));
        // RIFF size counts every byte after the first 8, and the data size at 40 counts every byte
        // after the 44-byte header; a file whose header was not updated at stop fails here.
        assertEquals(b.limit() - 8, b.getInt(4));
        assertEquals("WAVEfmt ", new String(b.array(), 8, 8));
        assertEquals(16, b.getInt(16));
        // Offset 20 packs two shorts, PCM format 1 and 2 channels; offset 28 is the byte rate
        // 48000 × 4 = 192000; offset 32 packs block align 4 and 16 bits per sample.
        assertEquals(0x20001, b.getInt(20));
        assertEquals(48000, b.getInt(24));
        assertEquals(48000 * 4, b.getInt(28));
        assertEquals(0x100004, b.getInt(32));
        assertEquals("data", new String(b.array(), 36, 4));
        assertEquals(b.limit() - 44, b.getInt(40));
        // Two bytes per 16-bit sample with channels interleaved; reading starts right after the
        // 44-byte header.
        short[] samples = new short[b.getInt(40) / 2];
        ((ByteBuffer) b.position(44)).asShortBuffer().get(samples);
        return samples;
    }

    short[] step(int sample) throws Exception {
        // The right channel is the negated left, so a channel swap would show in the file.
        app.mic.left = (short) sample;
        app.mic.right = (short) -sample;
        return app.mic.step();
    }

    @Test
    public void recordingWhileListeningWritesWhatWasPlayedAndShowsTheTime() throws Exception {
        EqualizerFragment f = app.allowed(true);
        // Taken before recording, so the file must hold only samples stepped after the tap.
        step(1);
        // Two takes check that the second recording writes a fresh file and that the timer starts
        // again from zero.
        for (int take = 0; take < 2; take++) {
            app.tap(R.id.recordButton);
            assertEquals("ACTION_START_RECORDING", app.send());
            File file = app.s.recordFile;
            assertEquals(new File(app.a.getFilesDir(), app.a.getString(R.string.app_name)), file.getParentFile());
            assertTrue(file.getName().matches("REC\\d{14}\\.wav"));
            short[] first = step(1000);
            short[] second = step(-2000);
            // One second of main-looper time moves the button's timer text to 00:01.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("00:01", app.text(R.id.recordButton));

            app.tap(R.id.recordButton);
            assertEquals("ACTION_STOP_RECORDING", app.send());
            short[] data = wav(file);
            assertEquals(first.length + second.length, data.length);
            assertArrayEquals(first, Arrays.copyOf(data, first.length));
            assertArrayEquals(second, Arrays.copyOfRange(data, first.length, data.length));
            assertEquals(app.a.getString(R.string.start_recording), app.text(R.id.recordButton));
            // Stopping resets the fragment's seconds counter as well as the button label.
            assertEquals(0, f.recordingSeconds);
        }
    }

    @Test
    public void recordingWhileIdleStartsListeningWithTheFile() throws Exception {
        // Not listening, so the record tap must start playback carrying isRecording rather than
        // just recording.
        app.allowed(false);
        app.tap(R.id.recordButton);
        assertTrue(app.send().startsWith("ACTION_START_PLAYING"));
        assertTrue(app.started.getBooleanExtra("isRecording", false));
        // 44 bytes means only the header exists when listening starts; samples come with the first
        // step.
        assertEquals(44, app.s.recordFile.length());
        short[] played = step(3000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:01", app.text(R.id.recordButton));
        app.tap(R.id.recordButton);
        app.send();
        assertArrayEquals(played, wav(app.s.recordFile));
    }

    @Test
    public void aMicrophoneChangeRecordsOnAndStoppingListeningFinalizesTheFileFirst() throws Exception {
        app.allowed(true);
        app.tap(R.id.recordButton);
        app.send();
        File file = app.s.recordFile;
        short[] played = step(4000);
        // Changing microphone mid-recording keeps the same file, so samples from before and after
        // the change end up in one file.
        app.select(1);
        assertEquals("ACTION_CHANGE_MICROPHONE", app.send());
        short[] after = step(-1000);
        app.tap(R.id.playButton);
        // Stopping listening sends STOP_RECORDING before STOP_PLAYING, so the file is complete
        // when it is read.
        assertEquals("ACTION_STOP_RECORDING ACTION_STOP_PLAYING", app.send());
        short[] data = wav(file);
        assertArrayEquals(played, Arrays.copyOf(data, played.length));
        assertArrayEquals(after, Arrays.copyOfRange(data, played.length, data.length));
    }

    @Test
    public void timerRollsOverToMinutesAndHours() throws Exception {
        app.allowed(true);
        app.tap(R.id.recordButton);
        app.send();
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals("00:59", app.text(R.id.recordButton));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("01:00", app.text(R.id.recordButton));
        // 60 s plus 3539 s is 3599 s, shown as 59:59; one more second switches to the hours form
        // 01:00:00.
        ShadowLooper.idleMainLooper(3539, TimeUnit.SECONDS);
        assertEquals("59:59", app.text(R.id.recordButton));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("01:00:00", app.text(R.id.recordButton));
    }
}
