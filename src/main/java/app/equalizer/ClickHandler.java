/*
 * Handles view clicks by kind. Kind 0 opens the dialog for saving a new equalizer profile, and the
 * other kinds act on the object passed as target: cancelling it, toggling its mode, or sending
 * stored messages.
 */
package app.equalizer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import l.a1_2;
import util.StringUtils;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Chooses the branch in onClick and therefore how target is cast; a mismatched kind and target
     * fail with ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                EqualizerController controller = (EqualizerController) target;

                // enabled stays true until AudioSessionReceiver has handled the first session and
                // built the bands, so before that only a toast is shown.
                if (!controller.enabled) {
                    View customView = LayoutInflater.from(controller.context).inflate(R.layout.profile_list, null, false);
                    Context context = controller.context;
                    String defaultName = controller.context.getString(R.string.profile) + " ";
                    // count starts at 1 for the bare base name. That name ends in a space, which
                    // trim ignores during comparison.
                    int count = 1;
                    List<ProfileItem> profiles = (ArrayList<ProfileItem>) controller.profiles;
                    // The number goes up each time the current candidate name is met, and the scan
                    // then starts over, so an earlier entry that matches a later candidate is
                    // counted too.
                    for (int i = 0; i < profiles.size(); i++) {
                        if (profiles.get(i).title.trim().equalsIgnoreCase(defaultName.trim())) {
                            count++;
                            defaultName = controller.context.getString(R.string.profile) + StringUtils.concat(" ", count);
                            i = -1;
                        }
                    }

                    EditText editText = customView.findViewById(R.id.profileName);
                    // The suggested name is shown uppercased and trimmed, so the base name's
                    // trailing space is dropped.
                    editText.setText(defaultName.toUpperCase().trim());
                    editText.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.google_sans)));

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(controller.context, R.style.AlertDialog);

                    AlertDialog.Builder dialogParams = dialogBuilder;
                    dialogParams.setView(customView);

                    String buttonText1 = controller.context.getString(R.string.save);
                    CreateProfileListener buttonListener1 = new CreateProfileListener(controller, customView);
                    // Saving is handled by CreateProfileListener, which gets the inflated view
                    // holding the name field; cancel only dismisses.
                    dialogParams.setPositiveButton(buttonText1, buttonListener1);

                    String buttonText2 = controller.context.getString(R.string.cancel);
                    DismissListener buttonListener2 = new DismissListener(2);
                    dialogParams.setNegativeButton(buttonText2, buttonListener2);

                    dialogBuilder.create().show();

                    // Focus is requested after show, so the name field is active once the dialog
                    // is on screen.
                    customView.findViewById(R.id.profileName).requestFocus();
                } else {
                    Toast.makeText(controller.context, "TAP PLAY FIRST", Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 1: {
                Z0.j_2 bottomSheetDialog = (Z0.j_2) target;

                if (bottomSheetDialog.p && bottomSheetDialog.isShowing()) {
                    // windowCloseOnTouchOutside is read from the theme only on the first
                    // qualifying click, defaulting to true when unset. That cached answer then
                    // decides on every click whether cancel runs.
                    if (!bottomSheetDialog.r) {
                        TypedArray typedArray = bottomSheetDialog.getContext().obtainStyledAttributes(new int[]{
                                android.R.attr.windowCloseOnTouchOutside
                        });

                        bottomSheetDialog.q = typedArray.getBoolean(0, true);
                        typedArray.recycle();

                        bottomSheetDialog.r = true;
                    }

                    if (bottomSheetDialog.q) {
                        bottomSheetDialog.cancel();
                    }
                }
                return;
            }
            case 2: {
                com.google.android.material.datepicker.j_2 materialDatePicker = (com.google.android.material.datepicker.j_2) target;
                int currentMode = materialDatePicker.d0;

                // Modes 1 and 2 swap with each other; any other value is left unchanged.
                if (currentMode == 2) {
                    materialDatePicker.N(1);
                } else if (currentMode == 1) {
                    materialDatePicker.N(2);
                }
                return;
            }
            case 3: {
                f.d_2 alertDialog = (f.d_2) target;
                Message m;

                Message message = null;

                // Message.obtain copies the stored message, so the original can be sent again on
                // later clicks. A view that matches none of the three, or whose message is null,
                // sends nothing here.
                if (view == alertDialog.h && (m = alertDialog.j) != null) {
                    message = Message.obtain(m);
                } else if (view == alertDialog.k && (m = alertDialog.m) != null) {
                    message = Message.obtain(m);
                } else if (view == alertDialog.n && (m = alertDialog.p) != null) {
                    message = Message.obtain(m);
                }

                if (message != null) {
                    message.sendToTarget();
                }

                // This second message, with what set to 1, is sent on every click regardless of
                // which view was clicked.
                alertDialog.D.obtainMessage(1, alertDialog.b).sendToTarget();
                return;
            }
            case 4: {
                k1.c_2 itemView = (k1.c_2) view;
                k.o_2 itemData = itemView.getItemData();

                k1.e_2 bottomNavigationView = (Y0.b_2) target;

                if (!bottomNavigationView.K.q(itemData, bottomNavigationView.J, 0)) {
                    itemData.setChecked(true);
                }
                return;
            }
            case 5: {
                ((j.a_2) target).a();
                return;
            }
            default: {
                a1_2 presenter = null; ((Toolbar) target).collapseActionView();
                k.o_2 expandedItem = presenter == null ? null : presenter.h;

                if (expandedItem != null) {
                    expandedItem.collapseActionView();
                }
            }
        }
    }
}
