// Stand-in for library internals that only unreached branches of DialogBuilder and BillingOverrideCallbackStub name; nothing in the program reaches them.
package com.google.android.gms.internal.play_billing;

public class J1_2 {
    public void a(int result) {
    }
}
