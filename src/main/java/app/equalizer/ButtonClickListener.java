/*
 * Handles the effect screen's two header buttons, chosen by the action code given at construction.
 * Action 0 shares a store link through the system chooser. Any other action toggles live
 * listening. While listening, it stops the fragment and playback. While idle, it needs the record
 * permission, a ready playback controller, a connected wired or USB output and the purchase flag.
 * With all of these it starts the service, switches the button to its stop state and animates the
 * equalizer view. Each unmet condition ends the click with its own response: a permission request,
 * a playback start, the purchase sheet or an info dialog.
 */
package app.equalizer;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.helper.ActivityHelper;
import com.google.android.play.core.review.ReviewManagerFactory;

import com.google.oboe.samples.liveEffect.HomeActivity;
import com.google.oboe.samples.liveEffect.OboeService;

import eu.gsottbauer.equalizerview.EqualizerView;

import java.util.ArrayList;
import java.util.Random;

public final class ButtonClickListener implements View.OnClickListener {
    public final EffectFragment fragment;
    public final int action;
    @Override
    public void onClick(View view) {

        switch (action) {
            // Action 0 builds a plain-text send intent holding the store page URL for this
            // package, so the user picks the sharing app.
            case 0:
                HomeActivity activity = (HomeActivity) fragment.playbackController.activity;
                String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                String msg = "Check out this amazing app: " + url;
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, msg);
                i.setType("text/plain");
                activity.startActivity(Intent.createChooser(i, "Recommend Superclear"));

                break;
            default:
            // Any other action toggles: a click while listening undoes the start path below.
            if (fragment.listening) {
                fragment.stopListening();
                fragment.playbackController.stopPlayback();
            } else {
                // Without the record permission nothing starts; the final else branch requests it
                // instead.
                int permission = ContextCompat.checkSelfPermission((HomeActivity) fragment.playbackController.activity, Manifest.permission.RECORD_AUDIO);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    // If playback is not ready yet, this click only starts it, and the user must
                    // click again to start listening.
                    if (!fragment.playbackController.isReady()) {
                        fragment.playbackController.startPlayback();
                        return;
                    }
                    AudioManager audioManager = ((AudioManager) ((HomeActivity)fragment.activityHelper.activity).getSystemService(Context.AUDIO_SERVICE));
                    // The loop only decides whether some connected output is a wired or USB
                    // headset or device. Both inner branches return, so falling out of the loop
                    // means none was found and the dialog below is shown.
                    for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                        if (device.isSink() && (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET || device.getType() == AudioDeviceInfo.TYPE_USB_DEVICE)) {
                            // Starting also needs the purchase flag; otherwise the purchase bottom
                            // sheet is shown if one exists.
                            if (fragment.permissionHelper.purchased) {
                                fragment.serviceIntent = new Intent(fragment.requireContext(), OboeService.class);
                                fragment.serviceIntent.setAction("ACTION_START_LISTENING");
                                try {
                                    // If starting the service in the foreground throws, it is
                                    // started as a plain service with the same intent.
                                    fragment.requireContext().startForegroundService(fragment.serviceIntent);
                                } catch (Exception e) {
                                    fragment.requireContext().startService(fragment.serviceIntent);
                                }
                                // The listening flag, button text and icon set here are reversed
                                // by stopListening.
                                fragment.listening = true;
                                fragment.toggleButton.setText(fragment.getStringRes(R.string.btn_stop_listening));
                                fragment.toggleButton.setCompoundDrawablesWithIntrinsicBounds(fragment.requireContext().getDrawable(R.drawable.ic_symantic_stop), null, null, null);
                                fragment.equalizerView.setVisibility(View.VISIBLE);
                                EqualizerView eqView = fragment.equalizerView;
                                eqView.isAnimating = true;
                                boolean powerSave = false;
                                PowerManager powerManager = (PowerManager) eqView.getContext().getSystemService(Context.POWER_SERVICE);
                                // In power-save mode the thread-driven animation runs only if the
                                // view allows it; otherwise the animator set path is used.
                                if (powerManager.isPowerSaveMode()) {
                                    powerSave = true;
                                }

                                if (powerSave) {
                                    if (eqView.animateInPowerSave) {
                                        (new Thread(eqView.powerSaveRunner)).start();
                                    }
                                } else if (eqView.bounceSet == null) {
                                    // On the first start, one animator per bar is appended to the
                                    // view's shared animators list, which stopListening clears
                                    // before reusing it.
                                    ArrayList animators = eqView.animators;

                                    int index;
                                    for(index = 0; index < eqView.barViews.size(); ++index) {
                                        Random random = new Random();
                                        // Each bar gets 30 random scaleY keyframes in [0, 1), so
                                        // the bars bounce independently of each other.
                                        float[] values = new float[30];

                                        for (int j = 0; j < 30; j++) {
                                            values[j] = random.nextFloat();
                                        }

                                        ObjectAnimator animator = ObjectAnimator.ofFloat(eqView.barViews.get(index), "scaleY", values);
                                        // A repeat count of -1 is ValueAnimator.INFINITE; with
                                        // REVERSE each pass plays the keyframes forward, then
                                        // backward.
                                        animator.setRepeatCount(-1);
                                        animator.setRepeatMode(ValueAnimator.REVERSE);
                                        animators.add(animator);
                                    }

                                    eqView.bounceSet = new AnimatorSet();
                                    eqView.bounceSet.playTogether(animators);
                                    // The duration set on the AnimatorSet applies to each child
                                    // animator, so every bar cycles in the same time.
                                    eqView.bounceSet.setDuration(eqView.duration);
                                    eqView.bounceSet.setInterpolator(new LinearInterpolator());
                                    eqView.bounceSet.start();
                                } else if (eqView.bounceSet.isPaused()) {
                                    // Later starts resume the set that stopListening paused
                                    // instead of building a new one.
                                    eqView.bounceSet.resume();
                                }

                                (new DelayedActionTimer(1, fragment)).start();
                                PurchaseManager pm = fragment.permissionHelper;
                                // The review manager is made lazily on the first successful start
                                // and kept afterwards.
                                if (pm.reviewManager == null) {
                                    Context ctx;
                                    Context owner = pm.activity;
                                    Context base = owner.getApplicationContext();
                                    // The application context is preferred so the review manager
                                    // does not hold the activity; the owner is used only if that
                                    // is null.
                                    if (base != null) {
                                        ctx = base;
                                    } else {
                                        ctx = owner;
                                    }

                                    // requestReviewFlow runs asynchronously, and its result goes
                                    // to the listener built with the purchase manager.
                                    pm.reviewManager = ReviewManagerFactory.create(ctx);
                                    BillingSetupListener reviewListener = new BillingSetupListener(pm);
                                    pm.reviewManager.requestReviewFlow().addOnCompleteListener(reviewListener);
                                }
                                return;
                            } else {
                                // When not purchased, the bottom sheet is shown if present, and
                                // the click ends either way.
                                Dialog d = fragment.permissionHelper.bottomSheet;
                                if (d != null) {
                                    d.show();
                                    return;
                                } else {
                                    return;
                                }
                            }

                        }
                    }

                    // Reached only when no matching output was found: a dialog built from a layout
                    // with an OK button is shown, and nothing starts.
                    ActivityHelper dialogHost = fragment.activityHelper;
                    AlertDialog.Builder builder = new AlertDialog.Builder((HomeActivity) dialogHost.activity, R.style.AlertDialogCustom);
                    Context hostContext = (HomeActivity) dialogHost.activity;
                    View textView = LayoutInflater.from(hostContext).inflate(R.layout.dlg_no_outer, null);
                    builder.setView(textView);
                    String text = ((Context) dialogHost.activity).getString(R.string.okay);
                    DismissListener listener = new DismissListener(4);
                    builder.setPositiveButton(text, listener);
                    builder.create().show();

                    return;

                } else {
                    String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                    // Request code 1 identifies this request when the activity receives the
                    // permission result.
                    ActivityCompat.requestPermissions((HomeActivity)fragment.playbackController.activity, permissions, 1);
                }

            }
            break;
        }
    }

    public ButtonClickListener(EffectFragment fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }
}
