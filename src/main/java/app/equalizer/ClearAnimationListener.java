/*
 * Clears any animation on the subscribe button when the dialog is dismissed. This undoes what
 * AnimatedShowListener starts on show.
 */
package app.equalizer;

import android.content.DialogInterface;
import android.view.View;

import com.google.oboe.samples.liveEffect.R;

public final class ClearAnimationListener implements DialogInterface.OnDismissListener {
    public final View view;

    public ClearAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.view.findViewById(R.id.subscribe).clearAnimation();
    }
}
