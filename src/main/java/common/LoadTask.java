package common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import app.common.ControllerHolder;
import app.equalizer.EqualizerController;
import app.equalizer.ProfileDatabase;
import app.equalizer.ProfileItem;
import app.tasks.PeriodicTask;
import billing.BillingClientImpl;
import billing.BillingResult;
import com.google.android.gms.internal.play_billing.x_2;
import query.PurchasesListener;

/**
 * Reads the saved profile titles into the controller's list off the main thread, then hands the
 * list to the main looper (PeriodicTask 4). Kind 13 is the purchase query's time-out action: it
 * answers the query's callback with a time-out result and no purchases.
 */
public final class LoadTask implements Runnable {
    public final int kind;
    public final Object target;

    public LoadTask(EqualizerController controller) {
        this.kind = 0;
        this.target = controller;
    }

    /**
     * The billing client is not kept; only the callback is.
     */
    public LoadTask(BillingClientImpl billingClient, int kind, PurchasesListener callback) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void run() {
        if (kind == 13) {
            // response code -3: the service timed out
            ((PurchasesListener) target).onPurchases(new BillingResult(-3), x_2.e);
            return;
        }
        // Every kind but 13 casts target to EqualizerController.
        EqualizerController controller = (EqualizerController) target;
        SQLiteDatabase db = new ProfileDatabase(controller.context).getReadableDatabase();
        // Ordered by id, so the rows come in the same order on each load.
        Cursor cursor = db.query("settings_profiles", new String[]{"title"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            ProfileItem item = new ProfileItem();
            item.title = cursor.getString(0);
            // The list is not cleared here, so it must be empty beforehand or the titles repeat;
            // the main thread reads it once PeriodicTask 4 runs.
            controller.profiles.add(item);
        }
        cursor.close();
        db.close();
        // Posted only after the cursor and database are closed.
        new Handler(Looper.getMainLooper()).post(new PeriodicTask(4, new ControllerHolder(controller)));
    }
}
