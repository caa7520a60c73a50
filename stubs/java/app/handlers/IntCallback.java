// Stand-in for library internals that only unreached branches of KindRunnable name; nothing in the program reaches them.
package app.handlers;

public interface IntCallback {
    void invoke(int value);
}
