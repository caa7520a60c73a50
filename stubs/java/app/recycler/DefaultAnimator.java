// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.recycler;

import java.util.ArrayList;

public abstract class DefaultAnimator extends ItemAnimatorBase {
    public ArrayList pendingRemovals, pendingMoves, pendingChanges, pendingAdditions;
    public ArrayList removeAnimations, moveBatches, changeBatches, additionBatches;
    public long removeDuration, moveDuration, changeDuration;
}
