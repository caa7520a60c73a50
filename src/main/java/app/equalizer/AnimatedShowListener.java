/*
 * Starts the animation on the subscribe button inside the dialog's content view each time the
 * dialog is shown. PurchaseManager pairs it with ClearAnimationListener, which stops the animation
 * on dismiss.
 */
package app.equalizer;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;

import com.google.oboe.samples.liveEffect.R;

public final class AnimatedShowListener implements DialogInterface.OnShowListener {
    public final View view;
    public final Animation animation;

    public AnimatedShowListener(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        this.view.findViewById(R.id.subscribe).startAnimation(this.animation);
    }
}
