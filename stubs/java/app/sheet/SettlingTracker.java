// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.sheet;

import app.drag.DragHelper;

public class SettlingTracker {
    public boolean runnablePosted;
    public Object behavior;
    public DragHelper viewDragHelper;
    public int targetState;

    public void continueSettlingToState(int state) {
    }
}
