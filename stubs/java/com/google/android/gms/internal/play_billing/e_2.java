// Stand-in for library internals that only unreached branches of DialogBuilder name; nothing in the program reaches them.
package com.google.android.gms.internal.play_billing;

import android.os.IBinder;
import android.os.Parcel;

public class e_2 {
    public IBinder a;

    public Parcel a() {
        return Parcel.obtain();
    }
}
