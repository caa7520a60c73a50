// Stand-in for library internals that only unreached branches of DialogBuilder name; nothing in the program reaches them.
package app.dialog;

import android.app.Dialog;
import android.content.Context;

public class MessageDialog extends Dialog {
    public final DialogController controller = new DialogController();

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static int resolveTheme(Context context, int themeResId) {
        return themeResId;
    }
}
