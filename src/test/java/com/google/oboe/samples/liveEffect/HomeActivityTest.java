/*
 * Checks a freshly started unpaid HomeActivity: the equalizer screen shows with effects hidden,
 * play and record buttons are visible, the bottom bar has two items, and the paywall sheet exists
 * but is not showing.
 */
package com.google.oboe.samples.liveEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsUnpaidOnTheEqualizerScreenWithThePaywallBuiltButHidden() {
        HomeActivity activity = TestSupport.startUnpaid();

        assertTrue(activity.equalizerFragment.isVisible());
        assertTrue(activity.effectFragment.isHidden());
        assertTrue(activity.findViewById(R.id.playButton).isShown());
        assertTrue(activity.findViewById(R.id.recordButton).isShown());
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.main_menu)).getMenu();
        assertEquals(2, menu.size());

        // Unpaid leaves purchased false while the bottom sheet is already built for the play
        // button's guard.
        assertFalse(activity.billingHelper.purchased);
        assertNotNull(activity.billingHelper.bottomSheet);
        assertFalse(activity.billingHelper.bottomSheet.isShowing());
    }
}
