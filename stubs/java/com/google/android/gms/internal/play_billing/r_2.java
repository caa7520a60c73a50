// Stand-in for the Play Billing library, which is not served here: its immutable list type.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;

public abstract class r_2 extends AbstractList<Object> {
}
