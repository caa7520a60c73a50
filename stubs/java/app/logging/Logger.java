// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.logging;

public class Logger {
    public static void e(String tag, String message, Throwable error) {
    }
}
