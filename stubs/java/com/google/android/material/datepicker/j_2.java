// Stand-in for library internals that only unreached branches of ClickHandler name; nothing in the program reaches them.
package com.google.android.material.datepicker;

public class j_2 {
    public int d0;

    public void N(int mode) {
    }
}
