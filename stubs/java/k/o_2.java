// Stand-in for library internals that only unreached branches of ClickHandler name; nothing in the program reaches them.
package k;

public class o_2 {
    public void setChecked(boolean checked) {
    }

    public void collapseActionView() {
    }
}
