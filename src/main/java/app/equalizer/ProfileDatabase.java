/*
 * Opens the SQLite file that stores saved equalizer profiles. The Context constructor uses a fixed
 * file name at version 1 and variant 0, which creates the settings_profiles table that
 * CreateProfileListener writes to. The general constructor selects variant 1, whose onCreate makes
 * an audio_settings table with the same columns. onUpgrade does nothing for any variant.
 */
package app.equalizer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ProfileDatabase extends SQLiteOpenHelper {
    public final int schemaVariant;

    private final void applyUpgradeStepOne(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }

    private final void applyUpgradeStepTwo(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }

    public ProfileDatabase(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
        this.schemaVariant = 1;
    }

    public ProfileDatabase(Context ctx) {
        // A null CursorFactory means the default cursor is used. Version 1 means onCreate runs
        // only when the file does not yet exist.
        super(ctx, "audioframework_settings_profiles.db", null, 1);
        this.schemaVariant = 0;
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        switch (this.schemaVariant) {
            case 0:
                // These column names must match the keys CreateProfileListener puts into
                // ContentValues, or its insert fails and returns -1.
                sQLiteDatabase.execSQL("CREATE TABLE settings_profiles (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, microphone_position INTEGER, loudness_gain INTEGER, balance INTEGER, noise_reduction_strength INTEGER, preset_position INTEGER, first_band_level INTEGER, second_band_level INTEGER, third_band_level INTEGER, fourth_band_level INTEGER, fifth_band_level INTEGER);");
                return;
            default:
                sQLiteDatabase.execSQL("CREATE TABLE audio_settings (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, microphone_position INTEGER, loudness_gain INTEGER, balance INTEGER, noise_reduction_strength INTEGER, preset_position INTEGER, first_band_level INTEGER, second_band_level INTEGER, third_band_level INTEGER, fourth_band_level INTEGER, fifth_band_level INTEGER);");
                return;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        switch (this.schemaVariant) {
            default:
                return;
        }
    }
}
