// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.api;

public class LogSink {
    public void log(String message) {
    }
}
