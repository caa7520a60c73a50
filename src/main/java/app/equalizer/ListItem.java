/*
 * Preset row model: the shown title and whether the row is drawn as selected.
 */
package app.equalizer;

public final class ListItem {

    public String title;
    public boolean selected;
}
