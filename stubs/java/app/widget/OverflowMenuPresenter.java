// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.widget;

public class OverflowMenuPresenter {
    public boolean showOverflowMenu() {
        return false;
    }
}
