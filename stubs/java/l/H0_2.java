// Stand-in for library internals that only unreached branches of ItemSelectionListener name; nothing in the program reaches them.
package l;

public class H0_2 {
    public v0 i;
}
