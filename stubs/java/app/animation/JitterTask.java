// Part of the EqualizerView stand-in (the library is not served): gives one bar a random height.
package app.animation;

import android.view.View;

import app.tasks.PeriodicTask;

import java.util.Random;

public final class JitterTask implements Runnable {
    private final Random random;
    private final View bar;

    public JitterTask(PeriodicTask owner, Random random, View bar, int kind) {
        this.random = random;
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.animate().scaleY(random.nextFloat()).setDuration(80L).start();
    }
}
