// Stand-in for library internals that only unreached branches of AudioSessionReceiver name; nothing in the program reaches them.
package V;

public class g {
    public void h() {
    }
}
