// Stand-in for library internals that only unreached branches of ItemSelectionListener name; nothing in the program reaches them.
package l;

public class v0 {
    public void setListSelectionHidden(boolean hidden) {
    }
}
