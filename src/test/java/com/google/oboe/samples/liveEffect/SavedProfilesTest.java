/*
 * Robolectric tests of saved equalizer profiles on the home screen: adding, listing, renaming,
 * deleting and applying rows of the settings_profiles table through the EqualizerController. Rows
 * are seeded straight into ProfileDatabase before the activity starts and read back with SQL in
 * saved. shown reads the list as it is laid out. Changes that reload the list are detected by
 * waiting until presetList gets a new adapter. Without an audio session from sendSession, add and
 * apply only show a TAP PLAY FIRST toast.
 */
package com.google.oboe.samples.liveEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.equalizer.EqualizerController;
import app.equalizer.ListItem;
import app.equalizer.ProfileDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerListeningTest.Eq.class, EqualizerListeningTest.Vis.class})
public class SavedProfilesTest {

    private HomeActivity activity;
    private EqualizerController controller;

    private void start(String... saved) throws InterruptedException {
        // Written and closed before startUnpaid, so the screen's first load reads these titles.
        SQLiteDatabase db = new ProfileDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String title : saved) {
            ContentValues row = new ContentValues();
            row.put("title", title);
            db.insert("settings_profiles", null, row);
        }
        db.close();
        activity = TestSupport.startUnpaid();
        controller = activity.equalizerFragment.equalizerController;
        waitForProfiles(null);
    }

    private void sendSession() {
        // Sent to the app's own package; idling delivers it so the controller has a session before
        // the test goes on.
        activity.sendBroadcast(new Intent("ACTION_AUDIO_SESSION").setPackage(activity.getPackageName())
                .putExtra("audioSessionId", 7));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (bounded) until the background load has handed the saved list a new adapter. */
    private void waitForProfiles(RecyclerView.Adapter before) throws InterruptedException {
        // Up to 400 polls 5 ms apart, about 2 s. It ends without failing, so a reload that never
        // comes shows up in the asserts that follow.
        for (int i = 0; i < 400 && controller.presetList.getAdapter() == before; i++) {
            Thread.sleep(5);
            idle();
        }
    }

    private static void layout(RecyclerView list) {
        // Measures and lays the list out by hand, 4000 wide and at most 400 tall, so its children
        // exist for getChildAt and findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 4000, list.getMeasuredHeight());
    }

    private static void clickRow(RecyclerView list, int position) {
        layout(list);
        // The click goes to the row's label view, not to the row itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.label).performClick();
        idle();
    }

    private static EditText name(AlertDialog dialog) {
        return dialog.findViewById(R.id.profileName);
    }

    private AlertDialog clickAdd() {
        activity.findViewById(R.id.add_button).performClick();
        idle();
        // Null when no dialog has been shown, as when there is no session yet.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the name and presses Save (or OK), then waits for the list to reload. */
    private void answer(AlertDialog dialog, String name) throws InterruptedException {
        // Captured before Save so waitForProfiles can spot the reload's new adapter.
        RecyclerView.Adapter before = controller.presetList.getAdapter();
        if (name != null) {
            name(dialog).setText(name);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A blank name saves nothing, so there is no reload to wait for; null keeps the suggested
        // name.
        if (name == null || !name.trim().isEmpty()) {
            waitForProfiles(before);
        }
    }

    /** Taps a saved profile's title and picks the item with this id from the popup menu it opens. */
    private AlertDialog chooseFromMenu(int row, int itemId) {
        clickRow(controller.presetList, row);
        // The popup is the newest view the window manager holds, and its ListView is found by
        // searching that view tree.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView menu = find(views.get(views.size() - 1));
        int item = 0;
        // Steps through the menu items until the id matches; an id the menu lacks would run past
        // its end and throw.
        while (((MenuItem) menu.getItemAtPosition(item)).getItemId() != itemId) {
            item++;
        }
        menu.performItemClick(null, item, item);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static ListView find(View view) {
        // Depth-first search that returns the first ListView reached, or null when the tree has
        // none.
        ListView found = view instanceof ListView ? (ListView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    private static List<String> saved(String columns) {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new ProfileDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // columns is pasted in as-is, either * or a column name; each result row joins its columns
        // with commas.
        Cursor cursor = db.rawQuery("SELECT " + columns + " FROM settings_profiles ORDER BY id", null);
        while (cursor.moveToNext()) {
            String row = cursor.getString(0);
            for (int i = 1; i < cursor.getColumnCount(); i++) {
                row += "," + cursor.getString(i);
            }
            rows.add(row);
        }
        cursor.close();
        db.close();
        return rows;
    }

    /** The saved list as shown: titles, a selected one marked with '*'. */
    private List<String> shown() {
        List<String> rows = new ArrayList<>();
        layout(controller.presetList);
        for (int i = 0; i < controller.presetList.getChildCount(); i++) {
            View row = controller.presetList.getChildAt(i);
            // The visible icon marks the selected profile, shown as a trailing *.
            rows.add(((TextView) row.findViewById(R.id.label)).getText()
                    + (row.findViewById(R.id.icon).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return rows;
    }

    private String presetsSelected() {
        String selected = "";
        for (Object preset : controller.presets) {
            // One character per built-in preset, x when selected and - when not.
            selected += ((ListItem) preset).selected ? "x" : "-";
        }
        return selected;
    }

    @Test
    public void addSavesTheControlsAsANewSelectedProfile() throws Exception {
        start();
        // Without a session, Add shows no dialog, only the toast.
        assertNull(clickAdd());
        assertEquals("TAP PLAY FIRST", ShadowToast.getTextOfLatestToast());

        sendSession();
        ((SeekBar) activity.findViewById(R.id.loudnessEnhancer)).setProgress(700);
        ((SeekBar) activity.findViewById(R.id.balance)).setProgress(3);
        ((SeekBar) activity.findViewById(R.id.noiseReduction)).setProgress(4);
        // Picks preset 1, then sets the band slider with id 1 to 2000.
        clickRow(controller.profileList, 1);
        ((SeekBar) activity.findViewById(1)).setProgress(2000);
        AlertDialog dialog = clickAdd();
        assertEquals("PROFILE", name(dialog).getText().toString());
        answer(dialog, null);

        // The whole row: id 1, the title, the slider values 700, 3 and 4, preset position 1, then
        // five band values whose second is the 2000 just set.
        assertEquals(List.of("1,PROFILE,0,700,3,4,1,1800,2000,1600,1500,1400"), saved("*"));
        assertEquals(List.of("PROFILE*"), shown());
        // Saving marks the new profile as selected and unselects every preset.
        assertEquals("--", presetsSelected());

        dialog = clickAdd();
        // The suggested name gains a number because PROFILE already exists.
        assertEquals("PROFILE 2", name(dialog).getText().toString());
        // A whitespace-only name is rejected, so the table still holds only PROFILE.
        answer(dialog, "  ");
        assertEquals(List.of("PROFILE"), saved("title"));
    }

    @Test
    public void savedListLoadsFromTheDatabaseWhenTheScreenIsSetUp() throws Exception {
        start("HOME", "WORK");
        assertEquals(List.of("HOME", "WORK"), shown());
    }

    @Test
    public void menuRenamesThenDeletesTheRowsWithTheTitle() throws Exception {
        start("HOME", "WORK", "HOME");
        // Row 2 is the second HOME. Renaming it to a blank name changes nothing.
        AlertDialog rename = chooseFromMenu(2, R.id.rename);
        assertEquals("HOME", name(rename).getText().toString());
        answer(rename, " ");
        assertEquals(List.of("HOME", "WORK", "HOME"), saved("title"));

        // Renaming row 0 renames both HOME rows, which shows that rows sharing a title change
        // together.
        answer(chooseFromMenu(0, R.id.rename), "QUIET");
        assertEquals(List.of("QUIET", "WORK", "QUIET"), saved("title"));
        assertEquals(List.of("QUIET", "WORK", "QUIET"), shown());

        // Delete waits for confirmation: all three rows remain until the dialog's positive button
        // is pressed.
        AlertDialog delete = chooseFromMenu(0, R.id.delete);
        assertEquals(3, saved("title").size());
        // Removes every row titled QUIET, rows 0 and 2, and leaves WORK.
        answer(delete, null);
        assertEquals(List.of("WORK"), saved("title"));
        assertEquals(List.of("WORK"), shown());
    }

    private void setControls(int loudness, int balance, int noise, int preset, int secondBand) {
        ((SeekBar) activity.findViewById(R.id.loudnessEnhancer)).setProgress(loudness);
        ((SeekBar) activity.findViewById(R.id.balance)).setProgress(balance);
        ((SeekBar) activity.findViewById(R.id.noiseReduction)).setProgress(noise);
        clickRow(controller.profileList, preset);
        ((SeekBar) activity.findViewById(1)).setProgress(secondBand);
    }

    private String controls() {
        // Preset position, then loudness, balance, noise and the five band sliders (ids 0 to 4),
        // then the Equalizer's five band levels.
        String values = controller.presetPosition + ":";
        for (int id : new int[] {R.id.loudnessEnhancer, R.id.balance, R.id.noiseReduction, 0, 1, 2, 3, 4}) {
            values += " " + ((SeekBar) activity.findViewById(id)).getProgress();
        }
        for (short band = 0; band < 5; band++) {
            values += " " + controller.equalizer.getBandLevel(band);
        }
        return values;
    }

    @Test
    public void applySetsTheScreenToTheSavedProfile() throws Exception {
        start("HOME");
        // Applying without a session only shows the toast and marks no profile.
        chooseFromMenu(0, R.id.apply);
        assertEquals("TAP PLAY FIRST", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("HOME"), shown());

        sendSession();
        setControls(700, 3, 4, 1, 2000);
        answer(clickAdd(), "LOUD");
        setControls(100, 8, 0, 0, 1000);
        answer(clickAdd(), "SOFT");
        // After saving SOFT, the screen still holds SOFT's values.
        assertEquals("0: 100 8 0 1500 1000 1300 1200 1100 0 -500 -200 -300 -400", controls());

        // Applying LOUD (row 1) restores its sliders, preset position and band levels and marks
        // only LOUD.
        chooseFromMenu(1, R.id.apply);
        assertEquals("1: 700 3 4 1800 2000 1600 1500 1400 300 500 100 0 -100", controls());
        assertEquals(List.of("HOME", "LOUD*", "SOFT"), shown());
        assertEquals("--", presetsSelected());
    }

    @Test
    public void choosingAPresetUnselectsEveryProfile() throws Exception {
        start("HOME");
        sendSession();
        answer(clickAdd(), null);
        assertEquals(List.of("HOME", "PROFILE*"), shown());

        // Choosing a preset clears the profile's mark and selects preset 1 instead.
        clickRow(controller.profileList, 1);
        assertEquals(List.of("HOME", "PROFILE"), shown());
        assertEquals("-x", presetsSelected());
    }
}
