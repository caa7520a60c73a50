// Stand-in for library internals that only unreached branches of KindRunnable name; nothing in the program reaches them.
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerHost {
    public RecyclerView recyclerView;
}
