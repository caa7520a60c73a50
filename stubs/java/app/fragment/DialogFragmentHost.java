// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;

public class DialogFragmentHost {
    public Dialog dialog;
    public DialogInterface.OnDismissListener dismissListener;
}
