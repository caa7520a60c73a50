/*
 * Robolectric tests of RecordingsActivity, a list of recordings with per-row play, share and
 * delete, plus a selection mode for deleting in bulk. Tests write header-only WAV files with wav,
 * open the screen and wait until the background listing installs a new adapter. They then drive
 * rows through RecordingViewHolder's views and the toolbar menu. Locale and time zone are set to
 * US and UTC around each test so formatted dates are predictable. MediaPlayer runs under
 * Robolectric's shadow, with each file's duration registered through
 * ShadowMediaPlayer.addMediaInfo.
 */
package com.google.oboe.samples.liveEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.equalizer.RecordingViewHolder;
import app.equalizer.RecordingsAdapter;
import util.RecordingUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RecordingsScreenTest {
    // 2024-03-05 22:30 UTC: already Mar 6 in Tokyo.
    private static final long MARCH_5 = 1709677800000L;
    /**
     * Captured when the test instance is built, before setDefaults changes them, so
     * restoreDefaults can put them back for later tests in the same JVM.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setDefaults() {
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreDefaults() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    /** A WAV header only: byte rate at offset 28, data size at 40. */
    private static File wav(String name, int byteRate, int dataSize) throws Exception {
        // The folder is R.string.recording_location under filesDir; the screen lists the files
        // placed here.
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), context.getString(R.string.recording_location));
        dir.mkdirs();
        // All other header bytes stay zero. The shown length is data size ÷ byte rate, e.g. 3500 /
        // 1000 = 3 s shown as 00:03.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).putInt(28, byteRate).putInt(40, dataSize);
        File file = new File(dir, name);
        Files.write(file.toPath(), header.array());
        // A fixed modification time makes the date column and the list order deterministic.
        file.setLastModified(MARCH_5);
        return file;
    }

    private static RecordingsActivity open() throws InterruptedException {
        // setup() runs create through resume; waiting from null accepts the first adapter the
        // listing installs.
        RecordingsActivity activity = Robolectric.buildActivity(RecordingsActivity.class).setup().get();
        waitForList(activity, null);
        return activity;
    }

    /** Waits for RecordingsRefreshTask's background listing to reach the screen (a new adapter). */
    private static void waitForList(RecordingsActivity activity, RecordingsAdapter before) throws InterruptedException {
        // Polls up to 2000 times 5 ms apart, about 10 s; sleeping lets the background listing run
        // while idling delivers its result to the main thread. It then idles another 50 ms so
        // posted layout work finishes.
        for (int i = 0; i < 2000 && activity.adapter == before; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static RecordingViewHolder row(RecordingsActivity activity, int position) {
        // Returns null for positions that are not laid out, so callers only ask for visible rows.
        return (RecordingViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static void toggleSelection(RecordingsActivity activity) {
        // performIdentifierAction returns true only when the item handled the action, so the
        // assertion fails if selection mode cannot be toggled.
        assertTrue(menu(activity).performIdentifierAction(R.id.action_select, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static Menu menu(RecordingsActivity activity) {
        // Idles first so any pending menu rebuild has run before items are read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    @Test
    public void recordingsButtonOpensTheListOfRecordingsWithLengthAndDate() throws Exception {
        HomeActivity home = TestSupport.startUnpaid();
        // On the home screen, saveProfileButton is what opens the recordings list.
        home.findViewById(R.id.saveProfileButton).performClick();
        assertEquals(RecordingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        RecordingsActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyText).getVisibility());

        // The name ends in .mp3, yet the length is still read from the WAV header fields.
        wav("a.mp3", 1000, 3500);
        RecordingsAdapter before = activity.adapter;
        // reload installs a new adapter, which waitForList detects by comparing against before.
        activity.reload();
        waitForList(activity, before);
        assertEquals(View.GONE, activity.findViewById(R.id.emptyText).getVisibility());
        RecordingViewHolder row = row(activity, 0);
        assertEquals("a.mp3", row.nameText.getText().toString());
        assertEquals("00:03", row.sizeText.getText().toString());
        // MARCH_5 in UTC formats as Mar 5 in the US locale.
        assertEquals("Mar 5, 2024", row.dateText.getText().toString());
    }

    @Test
    public void lengthAndDateRules() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 2 bytes per second over 7450 bytes gives 3725 s, i.e. 1 h 2 min 5 s, shown with an hours
        // field.
        wav("long.mp3", 2, 2 * 3725);
        // A zero byte rate must give 00:00 rather than a division error.
        wav("no-rate.mp3", 0, 1000);
        // A recording just begun: its header is not written whole yet.
        File partial = wav("short.mp3", 0, 0);
        // Cut to 10 bytes, shorter than any header; the duration must still be 00:00. The time is
        // set again because writing the file changed it.
        Files.write(partial.toPath(), new byte[10]);
        partial.setLastModified(MARCH_5);
        assertEquals("01:02:05", RecordingUtils.formatDuration(context, "long.mp3"));
        assertEquals("00:00", RecordingUtils.formatDuration(context, "no-rate.mp3"));
        assertEquals("00:00", RecordingUtils.formatDuration(context, "short.mp3"));

        // Changed after the files exist: the date follows the zone in force when the row is shown,
        // so the same instant now reads Mar 6.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals("Mar 6, 2024", row(open(), 0).dateText.getText().toString());
    }

    @Test
    public void playFollowsPlaybackSeeksStopsAndResetsAtTheEnd() throws Exception {
        File file = wav("a.mp3", 1000, 3000);
        // Registers a 3000 ms duration for this path so the shadow player can prepare and play the
        // file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        RecordingsActivity activity = open();
        RecordingViewHolder row = row(activity, 0);

        row.playButton.performClick();
        assertEquals(View.VISIBLE, row.playerLayout.getVisibility());
        assertEquals("00:00", row.elapsedText.getText().toString());
        assertEquals("00:03", row.durationText.getText().toString());
        assertEquals(3000, row.progressBar.getMax());
        // 1250 ms of looper time advances playback; elapsed text shows whole seconds, so 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
        assertEquals("00:01", row.elapsedText.getText().toString());
        assertTrue(row.progressBar.getProgress() >= 1000);

        // A tap on the bar (down and up) seeks to where it was let go.
        float x = row.progressBar.getWidth() * 0.8f;
        // A press at 80% of the bar maps to about 2400 of its 3000 maximum, hence the > 2000
        // check.
        row.progressBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        row.progressBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        assertTrue(row.progressBar.getProgress() > 2000);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the player's position equals the bar's progress, showing the seek reached
        // the player.
        assertEquals(row.progressBar.getProgress(), activity.adapter.mediaPlayer.getCurrentPosition());

        // A second tap on the playing row stops playback, drops the adapter's player and hides the
        // controls.
        row.playButton.performClick();
        assertNull(activity.adapter.mediaPlayer);
        assertEquals(View.GONE, row.playerLayout.getVisibility());

        row.playButton.performClick();
        // 3100 ms runs past the 3000 ms end; completion releases the player and hides the controls
        // just as a stop does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertNull(activity.adapter.mediaPlayer);
        assertEquals(View.GONE, row.playerLayout.getVisibility());
    }

    @Test
    public void shareSendsTheFilesContentUriThroughAChooser() throws Exception {
        wav("a.mp3", 1000, 3000);
        RecordingsActivity activity = open();
        row(activity, 0).shareButton.performClick();

        // The share tap must wrap ACTION_SEND in a chooser carrying the file's content URI from
        // the app's provider.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("hearingaid.app.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/a.mp3"));
        // Masking checks only the read grant, since other flags may be set too.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void deleteButtonRemovesTheFileAndReloads() throws Exception {
        File file = wav("a.mp3", 1000, 3000);
        RecordingsActivity activity = open();
        RecordingsAdapter before = activity.adapter;
        // In this screen, moreButton deletes the row's file and reloads the list.
        row(activity, 0).moreButton.performClick();
        waitForList(activity, before);

        assertFalse(file.exists());
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyText).getVisibility());
    }

    @Test
    public void selectionModeDeletesTheCheckedRecordings() throws Exception {
        File a = wav("a.mp3", 1000, 3000);
        File b = wav("b.mp3", 1000, 3000);
        // One minute newer, b lists first: row 0 is b and row 1 is a.
        b.setLastModified(MARCH_5 + 60000);
        RecordingsActivity activity = open();
        assertFalse(menu(activity).findItem(R.id.action_delete).isVisible());

        assertTrue(menu(activity).performIdentifierAction(R.id.action_select, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecordingViewHolder first = row(activity, 0);
        RecordingViewHolder second = row(activity, 1);
        assertEquals(View.VISIBLE, first.selectBox.getVisibility());
        // In selection mode the checkbox replaces the play, share and more buttons.
        assertEquals(View.GONE, first.playButton.getVisibility());
        assertEquals(View.GONE, first.shareButton.getVisibility());
        assertEquals(View.GONE, first.moreButton.getVisibility());

        // Checking 0 and 1 and then unchecking 0 leaves one checked, so delete shows; unchecking 1
        // then leaves none and hides it.
        first.selectBox.performClick();
        second.selectBox.performClick();
        first.selectBox.performClick();
        assertTrue(menu(activity).findItem(R.id.action_delete).isVisible());
        second.selectBox.performClick();
        assertFalse(menu(activity).findItem(R.id.action_delete).isVisible());

        // Re-checks row 1, which holds a, so delete removes a and keeps b.
        second.selectBox.performClick();
        RecordingsAdapter before = activity.adapter;
        assertTrue(menu(activity).performIdentifierAction(R.id.action_delete, 0));
        waitForList(activity, before);
        assertEquals(1, activity.adapter.getItemCount());
        assertFalse(a.exists());
        assertTrue(b.exists());
    }

    @Test
    public void thePlayerStopsOnDeleteSelectedAndOnLeavingAndLeavingSelectionModeDropsTheSelection() throws Exception {
        for (String name : new String[] {"a.mp3", "b.mp3"}) {
            File file = wav(name, 1000, 3000);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        // The controller is kept so the test can pause and stop the activity at the end.
        ActivityController<RecordingsActivity> controller = Robolectric.buildActivity(RecordingsActivity.class).setup();
        RecordingsActivity activity = controller.get();
        waitForList(activity, null);

        toggleSelection(activity);
        row(activity, 0).selectBox.performClick();
        assertTrue(menu(activity).findItem(R.id.action_delete).isVisible());
        toggleSelection(activity);
        // Leaving selection mode must clear both the delete item and the activity's hasSelection
        // flag.
        assertFalse(menu(activity).findItem(R.id.action_delete).isVisible() || activity.hasSelection);

        row(activity, 0).playButton.performClick();
        MediaPlayer player = activity.adapter.mediaPlayer;
        // Entered while a row plays. The earlier check was dropped on leaving selection mode, so
        // the box starts unchecked.
        toggleSelection(activity);
        assertFalse(row(activity, 0).selectBox.isChecked());
        row(activity, 0).selectBox.performClick();
        RecordingsAdapter before = activity.adapter;
        assertTrue(menu(activity).performIdentifierAction(R.id.action_delete, 0));
        // The player is released, reaching END, as soon as delete is chosen, before the reload
        // arrives.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        waitForList(activity, before);
        assertEquals(1, activity.adapter.getItemCount());

        row(activity, 0).playButton.performClick();
        player = activity.adapter.mediaPlayer;
        // Pausing and stopping the screen releases the playing player and clears the adapter's
        // reference to it.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(activity.adapter.mediaPlayer);
    }

    @Test
    public void recycledRowsShowTheirOwnRecordingsChecks() throws Exception {
        // Enough rows that scrolling to 39 and back recycles row views.
        for (int i = 0; i < 40; i++) {
            wav(i + ".mp3", 1000, 3000);
        }
        RecordingsActivity activity = open();
        toggleSelection(activity);
        row(activity, 0).selectBox.performClick();
        row(activity, 1).selectBox.performClick();
        for (int position : new int[] {39, 20, 0}) {
            activity.recyclerView.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
                View child = activity.recyclerView.getChildAt(i);
                int shown = activity.recyclerView.getChildAdapterPosition(child);
                // Only positions 0 and 1 were checked; a recycled view must show its current row's
                // state, not the one it held before.
                assertEquals(shown < 2, row(activity, shown).selectBox.isChecked());
            }
        }
        assertTrue(row(activity, 0).selectBox.isChecked());
    }
}
