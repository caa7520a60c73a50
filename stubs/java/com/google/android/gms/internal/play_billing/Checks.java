// Stand-in for library internals that only unreached branches of KindRunnable name; nothing in the program reaches them.
package com.google.android.gms.internal.play_billing;

public class Checks {
    public static void checkNotNull(Object value, String message) {
    }
}
