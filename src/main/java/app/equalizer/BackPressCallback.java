package app.equalizer;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.oboe.samples.liveEffect.HomeActivity;

/**
 * Back on the Effects screen returns to the Equalizer screen by selecting it in the bottom bar;
 * back on the Equalizer screen sends the task to the background, so listening goes on.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final HomeActivity activity;
    public final int kind;

    public BackPressCallback(HomeActivity activity, int kind) {
        // true enables the callback at once, so while registered it takes every back press instead
        // of the default finish.
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        if (activity.currentFragment == activity.effectFragment) {
            ((BottomNavigationView) activity.findViewById(R.id.main_menu)).setSelectedItemId(R.id.nav_equalizer);
        } else {
            // true moves the whole task back even when this activity is not its root; the activity
            // is not finished.
            activity.moveTaskToBack(true);
        }
    }
}
