/*
 * Plain record of one recording: its file name and whether it is checked in selection mode.
 */
package app.equalizer;

public final class Recording {
    public String fileName;

    public boolean selected;
}
