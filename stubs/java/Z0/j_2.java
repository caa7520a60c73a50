// Stand-in for library internals that only unreached branches of ClickHandler name; nothing in the program reaches them.
package Z0;

import android.app.Dialog;
import android.content.Context;

public class j_2 extends Dialog {
    public boolean p, q, r;

    public j_2(Context context) {
        super(context);
    }
}
