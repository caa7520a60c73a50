package app.helper;

import android.app.Activity;

/**
 * Hands the host activity to the fragments' listeners; delegate serves the helper's other kinds.
 */
public final class ActivityHelper {
    public final int kind;
    /**
     * Not set by the constructor; it stays null until assigned.
     */
    public Activity activity;
    public Object delegate;

    public ActivityHelper(int kind) {
        this.kind = kind;
    }
}
