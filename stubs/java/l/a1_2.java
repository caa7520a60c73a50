// Stand-in for library internals that only unreached branches of ClickHandler name; nothing in the program reaches them.
package l;

import k.o_2;

public class a1_2 {
    public o_2 h;
}
