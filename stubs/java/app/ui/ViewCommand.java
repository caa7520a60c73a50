// Stand-in for library internals that only unreached branches of DialogBuilder name; nothing in the program reaches them.
package app.ui;

import android.view.View;

public interface ViewCommand {
    boolean perform(View view);
}
