package app.equalizer;

/**
 * The screen that owns a RecordingsAdapter: the recordings list and its folder.
 */
public interface RecordingsHost {
}
