// Stand-in for library internals that only unreached branches of ClickHandler name; nothing in the program reaches them.
package j;

public class a_2 {
    public void a() {
    }
}
