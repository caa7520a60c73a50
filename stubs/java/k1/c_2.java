// Stand-in for library internals that only unreached branches of ClickHandler name; nothing in the program reaches them.
package k1;

import android.content.Context;
import android.view.View;

import k.o_2;

public class c_2 extends View {
    public c_2(Context context) {
        super(context);
    }

    public o_2 getItemData() {
        return null;
    }
}
