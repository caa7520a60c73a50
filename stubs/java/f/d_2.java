// Stand-in for library internals that only unreached branches of ClickHandler name; nothing in the program reaches them.
package f;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class d_2 {
    public View h, k, n;
    public Message j, m, p;
    public Handler D;
    public Object b;
}
