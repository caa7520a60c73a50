// Stand-in for library internals that only unreached branches of PeriodicTask and KindRunnable name; nothing in the program reaches them.
package app.tasks;

import app.api.LogSink;

public class ApiClientConnection {
    public LogSink logSink;

    public void handleConnected() {
    }

    public void handleSuspended(int cause) {
    }
}
