// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemAnimatorBase extends RecyclerView.ItemAnimator {
}
