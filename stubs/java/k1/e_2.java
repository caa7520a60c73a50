// Stand-in for library internals that only unreached branches of ClickHandler name; nothing in the program reaches them.
package k1;

import k.o_2;

public class e_2 {
    public e_2 K;
    public Object J;

    public boolean q(o_2 item, Object menu, int flags) {
        return false;
    }
}
