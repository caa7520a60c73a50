package app.common;

/**
 * Carries the controller (or activity) that a posted PeriodicTask updates on the main thread.
 */
public final class ControllerHolder {
    /**
     * Typed Object so one holder can carry either an EqualizerController or a RecordingsActivity.
     */
    public final Object controller;

    public ControllerHolder(Object controller) {
        this.controller = controller;
    }
}
