// Stand-in for library internals that only unreached branches of ClickHandler name; nothing in the program reaches them.
package Y0;

public class b_2 extends k1.e_2 {
}
