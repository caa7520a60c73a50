// Stand-in for the Play Billing library, which is not served here: its array-backed immutable
// list; e is the empty list.
package com.google.android.gms.internal.play_billing;

public final class x_2 extends r_2 {
    public static final x_2 e = new x_2(new Object[0]);

    private final Object[] items;

    x_2(Object[] items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
