/*
 * Wraps one object and one int, whose meaning depends on the constructor, and acts on them through
 * createDialog, requestBillingOverride or perform. Each of these casts target to its own type, so
 * calling one on an instance built for another fails with ClassCastException.
 */
package app.billing.override;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.checks.Arguments;
import app.common.Handle;
import app.dialog.DialogController;
import app.dialog.DialogParams;
import app.dialog.ListItemClickHandler;
import app.dialog.MessageDialog;
import app.equalizer.FeatureListAdapter;
import app.ui.ViewCommand;

import com.google.android.gms.internal.play_billing.J1_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds an object together with an int and uses them to build dialogs, to ask the
 * billing override service for an override, or to move a bottom sheet to a state.
 */
public final class DialogBuilder implements ViewCommand {

    /**
     * Dialog parameters, billing client, bottom sheet behavior or list, depending on
     * the constructor used.
     */
    public final Object target;

    /** Dialog theme, billing request type or bottom sheet state. */
    public final int requestType;

    /**
     * Generic form used for the billing client and the bottom sheet; the object is stored
     * unchecked, so a later cast decides whether it fits.
     */
    public DialogBuilder(int request, Object resp) {
        this.target = resp;
        this.requestType = request;
    }

    public DialogBuilder(Handle handle, int type) {
        Arguments.checkNotNull(handle);
        target = handle;
        requestType = type;
    }

    /**
     * Delegates with the theme resolved from the context for id 0.
     */
    public DialogBuilder(Context context) {
        this(context, MessageDialog.resolveTheme(context, 0));
    }

    /**
     * The context wrapper gets the theme resolved from themeResId, while requestType keeps the id
     * as passed, and createDialog later hands that id to MessageDialog.
     */
    public DialogBuilder(Context context, int themeResId) {
        target = new DialogParams(new ContextThemeWrapper(context,
                MessageDialog.resolveTheme(context, themeResId)));
        requestType = themeResId;
    }

    /**
     * Holds an immutable one-element list whose only entry is null, with requestType 1.
     */
    public DialogBuilder() {
        requestType = 1;
        target = Collections.singletonList(null);
    }

    public DialogBuilder(ArrayList list) {
        requestType = 0;
        this.target = list;
    }

    /**
     * Valid only when target is DialogParams, that is, after a Context constructor; the dialog
     * returned is cancelable, also by an outside touch, and starts with no cancel or dismiss
     * listener.
     */
    public MessageDialog createDialog() {
        MessageDialog dialog =
                new MessageDialog(((DialogParams) target).context, requestType);
        DialogParams p = (DialogParams) target;
        DialogController ap = dialog.controller;
        // A custom title view takes the place of both title text and icon, so those params are
        // ignored when it is set.
        if (p.customTitleView != null) {
            ap.customTitleView = p.customTitleView;
        } else {
            if (p.title != null) {
                ap.title = p.title;
                // The title is stored on the controller in any case, and a title view that already
                // exists is updated at once.
                if (ap.titleView != null) {
                    ap.titleView.setText(p.title);
                }
            }
            if (p.icon != null) {
                ap.icon = p.icon;
                if (ap.iconView != null) {
                    ap.iconView.setVisibility(View.VISIBLE);
                    ap.iconView.setImageDrawable(p.icon);
                }
            }
        }
        if (p.positiveText != null) {
            ap.setButton(DialogInterface.BUTTON_POSITIVE, p.positiveText, p.positiveListener);
        }
        if (p.negativeText != null) {
            ap.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeText, p.negativeListener);
        }
        // A list view is inflated from the controller's list layout only when the params carry an
        // adapter.
        if (p.adapter != null) {

            ListView lv = (ListView)
                    p.inflater
                            .inflate(ap.listLayout, null);
            int layout = p.singleChoice ? ap.singleChoiceItemLayout : ap.listItemLayout;

            ListAdapter adapter;
            if (p.adapter != null) {
                adapter = (ListAdapter) p.adapter;
            } else {
                adapter = new FeatureListAdapter(p.context, layout,
                        android.R.id.text1, null);
            }

            ap.adapter = adapter;
            ap.checkedItem = p.checkedItem;
            if (p.itemClickListener != null) {
                lv.setOnItemClickListener(new ListItemClickHandler(p, ap));
            }
            if (p.singleChoice) {
                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            ap.listView = lv;
        }
        if (p.view != null) {
            ap.view = p.view;
            ap.viewSpacingSpecified = false;
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        if (p.keyListener != null) {
            dialog.setOnKeyListener(p.keyListener);
        }
        return dialog;
    }

    /**
     * Asks the billing override service for an override of the API call given by the
     * request type; the answer arrives through the callback, which gets 0 on failure.
     *
     * @return the name of the remote call
     */
    public String requestBillingOverride(J1_2 callback) {
        // Valid only when target is a BillingClientCore; requestType selects the API name sent to
        // the service.
        BillingClientCore client = (BillingClientCore) target;
        int type = requestType;
        try {
            // A missing service is turned into an exception so it takes the same path below as a
            // failed transact: logged, then reported to the callback.
            if (client.overrideService == null) {
                throw new NullPointerException();
            }
            com.google.android.gms.internal.play_billing.i_2 service = client.overrideService;
            String packageName = client.context.getPackageName();
            // Maps the request type to an API name: 2 LAUNCH_BILLING_FLOW, 3 ACKNOWLEDGE_PURCHASE,
            // 4 CONSUME_ASYNC, 5 IS_FEATURE_SUPPORTED, 6 START_CONNECTION; any other value, such
            // as 0 or 7, falls through to QUERY_PRODUCT_DETAILS_ASYNC.
            String apiName = type != 2
                    ? type != 3
                    ? type != 4
                    ? type != 5 ? type != 6 ? "QUERY_PRODUCT_DETAILS_ASYNC" : "START_CONNECTION" : "IS_FEATURE_SUPPORTED"
                    : "CONSUME_ASYNC" : "ACKNOWLEDGE_PURCHASE" : "LAUNCH_BILLING_FLOW";
            BillingOverrideCallbackStub stub = new BillingOverrideCallbackStub(callback);
            com.google.android.gms.internal.play_billing.e_2 proxy =
                    (com.google.android.gms.internal.play_billing.g) service;
            Parcel parcel = proxy.a();
            // Arguments go in the order package name, API name, callback binder, and the remote
            // side reads them in that same sequence.
            parcel.writeString(packageName);
            parcel.writeString(apiName);
            int unusedFlag = com.google.android.gms.internal.play_billing.f_2.a;
            parcel.writeStrongBinder(stub);
            try {
                // One-way call: no reply parcel is expected.
                proxy.a.transact(1, parcel, null, 1);
            } finally {
                // Recycling in finally returns the parcel to its pool even when transact throws.
                parcel.recycle();
            }
        } catch (Exception e) {
            // Uses the same error codes as OverrideTimeoutCallback for a failure that is not a
            // timeout.
            client.logError(95, 28, BillingResults.OVERRIDE_ERROR);
            com.google.android.gms.internal.play_billing.w_2.i("BillingClientTesting",
                    "An error occurred while retrieving billing override.", e);
            callback.a(0);
        }
        // The call name is returned after success and failure alike, so the caller cannot tell the
        // outcome from it.
        return "billingOverrideService.getBillingOverride";
    }

    /**
     * Valid only when target is a BottomSheetBehavior; requestType is passed as the sheet state,
     * and true reports the command as handled.
     */
    @Override
    public boolean perform(View view) {
        ((BottomSheetBehavior) target).setState(requestType);
        return true;
    }
}
