/*
 * Dismisses the dialog on any button click. Every action value, including values outside 0 to 3,
 * leads to the same dismiss call, so the value changes nothing here.
 */
package app.equalizer;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public final int action;

    public DismissListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                dialog.dismiss();
                return;
            }
            case 1: {
                dialog.dismiss();
                return;
            }
            case 2: {
                dialog.dismiss();
                return;
            }
            case 3: {
                dialog.dismiss();
                return;
            }
            default: {
                dialog.dismiss();
            }
        }
    }
}
