package app.equalizer;

/**
 * One saved profile row, with its title and whether it is the current choice.
 */
public final class ProfileItem {
    public String title;
    /**
     * Stays false for rows read by LoadTask until the profile is applied.
     */
    public boolean selected;
}
