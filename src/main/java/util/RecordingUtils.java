package util;

import android.content.Context;

import com.google.oboe.samples.liveEffect.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * Reads a recording's length from its WAV header.
 */
public final class RecordingUtils {
    private RecordingUtils() {
    }

    /**
     * The length of the recording fileName in the recordings folder as "mm:ss", or "hh:mm:ss" once
     * it reaches an hour: data size (offset 40) over byte rate (offset 28), both little-endian.
     * A file that cannot be read, or whose header is not yet patched, gives "00:00".
     */
    public static String formatDuration(Context context, String fileName) {
        File file = new File(new File(context.getFilesDir(), context.getString(R.string.recording_location)), fileName);
        long seconds = 0;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(28);
            // Masked to unsigned, so header values of 2^31 and above stay positive.
            long byteRate = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
            in.seek(40);
            long dataSize = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
            // A zero byte rate, as in an unpatched header, gives 0 seconds instead of dividing by
            // zero.
            if (byteRate > 0) {
                // Example: 441000 data bytes at a byte rate of 88200 give 5 seconds; any remainder
                // is dropped.
                seconds = dataSize / byteRate;
            }
        } catch (IOException e) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        String time = String.format(Locale.US, "%02d:%02d", (seconds % 3600) / 60, seconds % 60);
        // Example: 3725 seconds give "01:02:05"; 125 seconds give "02:05".
        return hours > 0 ? String.format(Locale.US, "%02d:", hours) + time : time;
    }
}
