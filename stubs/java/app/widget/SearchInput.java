// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.widget;

import android.content.Context;

import androidx.appcompat.widget.SearchView;

public class SearchInput extends SearchView.SearchAutoComplete {
    public boolean mHasPendingShowSoftInputRequest;

    public SearchInput(Context context) {
        super(context);
    }
}
