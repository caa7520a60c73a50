// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.scroll;

public class ScrollRamp {
    public long startTime, stopTime, deltaTime, rampDownDuration;
    public float stopValue, velocityY;

    public float valueAt(long time) {
        return 0.0f;
    }
}
