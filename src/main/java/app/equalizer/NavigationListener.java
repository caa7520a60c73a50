/*
 * Swaps the visible screen when a bottom bar item is picked. The current screen is hidden in its
 * own transaction, the picked one is shown through showFragment, and currentFragment is updated so
 * the next pick and the back handler see it.
 */
package app.equalizer;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationBarView;
import com.google.oboe.samples.liveEffect.HomeActivity;

import ui.BaseFragment;

/**
 * Bottom bar listener: hides the current screen and shows the selected one (Equalizer or Effects).
 */
public final class NavigationListener implements NavigationBarView.OnItemSelectedListener {
    public final int kind;
    public final HomeActivity activity;

    public NavigationListener(int kind, HomeActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Every item other than the Effects item falls through to the equalizer screen.
        BaseFragment target = item.getItemId() == R.id.nav_effects ? activity.effectFragment : activity.equalizerFragment;
        activity.getSupportFragmentManager().beginTransaction().hide(activity.currentFragment).commit();
        activity.showFragment(target);
        activity.currentFragment = target;
        return true;
    }
}
