// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.recycler;

import java.util.ArrayList;

public class PendingBatchTask implements Runnable {
    public PendingBatchTask(DefaultAnimator animator, ArrayList batch, int kind) {
    }

    @Override
    public void run() {
    }
}
