// Stand-in for the Play Billing library, which is not served here: holds its empty list (b).
package com.google.android.gms.internal.play_billing;

public final class t_2 {
    public static final r_2 b = x_2.e;

    private t_2() {
    }
}
