// Stand-in for library internals that only unreached branches of KindRunnable name; nothing in the program reaches them.
package app.callbacks;

public interface ConnectionListener {
    void onConnectionSuspended(int cause);
}
