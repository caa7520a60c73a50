// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.view;

import java.util.WeakHashMap;

public class ViewTagStore {
    public static WeakHashMap animatorMap;
}
