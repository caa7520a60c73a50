package app.equalizer;

/**
 * One row of the paywall sheet's feature list: icon, title and description.
 */
public final class FeatureItem {
    /**
     * A resource id for the row's icon, not the drawable itself.
     */
    public final int iconRes;
    public final String title;
    public final String subtitle;

    public FeatureItem(int iconRes, String title, String subtitle) {
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
    }
}
