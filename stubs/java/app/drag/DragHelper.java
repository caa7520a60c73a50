// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.drag;

public class DragHelper {
    public boolean continueSettling() {
        return false;
    }

    public void setDragState(int state) {
    }
}
