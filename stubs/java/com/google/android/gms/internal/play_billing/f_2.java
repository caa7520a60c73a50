// Stand-in for library internals that only unreached branches of DialogBuilder name; nothing in the program reaches them.
package com.google.android.gms.internal.play_billing;

public class f_2 {
    public static int a;
}
