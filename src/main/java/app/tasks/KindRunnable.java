/*
 * Runs one of several deferred actions, chosen by the integer kind fixed at construction, so a
 * single Runnable type can be posted for unrelated targets. Each instance holds an untyped target
 * and an int argument. run() casts the target to the type that kind expects and passes the
 * argument on, for example a suspension cause, an init load state or a scroll position.
 */
package app.tasks;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ConnectionListener;
import app.emoji.InitCallback;
import app.handlers.IntCallback;
import app.helper.ActivityHelper;
import app.recycler.LayoutManager;

import com.google.android.gms.internal.play_billing.Checks;

import java.util.ArrayList;
import java.util.List;

public final class KindRunnable implements Runnable {
    public final int kind;
    public final int argument;
    public final Object target;

    public KindRunnable(Object target, int argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixed to kind 2. The check rejects a null list before anything is copied. The callbacks are
     * then copied into a new ArrayList, so later changes to the caller's list do not change which
     * callbacks run.
     */
    public KindRunnable(List list, int initCallbackSuccess, Throwable th) {
        this.kind = 2;
        Checks.checkNotNull(list, "initCallbacks cannot be null");
        this.target = new ArrayList(list);
        this.argument = initCallbackSuccess;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The target's runtime type must match the kind, or the cast in that branch throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ((ApiClientConnection) this.target).handleSuspended(this.argument);
                return;
            case 1: {
                ConnectionListener listener = (ConnectionListener) ((ActivityHelper) this.target).delegate;
                // Without a delegate the suspension is dropped and nothing is reported.
                if (listener != null) {
                    listener.onConnectionSuspended(this.argument);
                    return;
                }
                return;
            }
            case 2: {
                ArrayList callbacks = (ArrayList) this.target;
                int size = callbacks.size();
                // Every callback gets the same outcome, in list order, and an empty list notifies
                // nobody.
                int i = 0;
                // A load state of 1 means initialization succeeded
                if (this.argument != 1) {
                    for (; i < size; i++) {
                        ((InitCallback) callbacks.get(i)).onFailed();
                    }
                } else {
                    for (; i < size; i++) {
                        ((InitCallback) callbacks.get(i)).onInitialized();
                    }
                }
                return;
            }
            case 3: {
                RecyclerView recyclerView = ((app.recycler.RecyclerHost) this.target).recyclerView;
                // While layout is suppressed the scroll request is dropped silently rather than
                // queued.
                if (!recyclerView.isLayoutSuppressed()) {
                    LayoutManager layoutManager = (LayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                        return;
                    } else {
                        layoutManager.smoothScrollTo(recyclerView, this.argument);
                        return;
                    }
                }
                return;
            }
            // Any kind outside 0 to 3 treats the target as an IntCallback and hands it the
            // argument.
            default:
                ((IntCallback) this.target).invoke(this.argument);
                return;
        }
    }
}
