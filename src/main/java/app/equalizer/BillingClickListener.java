/*
 * Routes taps on the purchase sheet's buttons to PurchaseManager. Kind 0 starts the subscription
 * offer flow, kind 1 starts the one-time purchase flow, and any other kind dismisses the sheet.
 */
package app.equalizer;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public final class BillingClickListener implements View.OnClickListener {
    public final int kind;
    public final PurchaseManager target;

    public BillingClickListener(PurchaseManager purchaseManager, int i) {
        this.kind = i;
        this.target = purchaseManager;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.target.launchOfferFlow();
                return;
            case 1:
                this.target.launchBaseFlow();
                return;
            default:
                // The sheet is only built when the user had not purchased, so it can be null here.
                AppCompatDialog dialog = this.target.bottomSheet;
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
