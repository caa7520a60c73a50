// Stand-in for library internals that only unreached branches of DialogBuilder name; nothing in the program reaches them.
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

public class ListItemClickHandler implements AdapterView.OnItemClickListener {
    public ListItemClickHandler(DialogParams params, DialogController controller) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
