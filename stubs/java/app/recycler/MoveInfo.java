// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.recycler;

public class MoveInfo {
    public ItemHolder holder;
}
