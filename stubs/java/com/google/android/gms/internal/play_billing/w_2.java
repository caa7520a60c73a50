// Stand-in for library internals that only unreached branches of DialogBuilder and OverrideTimeoutCallback name; nothing in the program reaches them.
package com.google.android.gms.internal.play_billing;

public class w_2 {
    public static void i(String tag, String message, Throwable error) {
    }
}
