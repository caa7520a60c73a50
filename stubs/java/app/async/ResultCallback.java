// Stand-in for library internals that only unreached branches of OverrideTimeoutCallback name; nothing in the program reaches them.
package app.async;

public interface ResultCallback {
}
