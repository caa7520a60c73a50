/*
 * Routes taps on the fragment's listen, record and recordings controls, with the int mode picking
 * which one this instance serves. Listen and record taps pass a chain of gates on the owning
 * EqualizerFragment before anything starts: the purchase flag, for listening an attached
 * headset-style output, the microphone permission, then the fragment's playbackController being
 * ready. The first gate that fails does its own action and ends the tap. Only when all pass does
 * the fragment's isListening or isRecording flag change and startListening run, and that flag is
 * what the next tap reads to decide between starting and stopping.
 */
package app.equalizer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.oboe.samples.liveEffect.AudioframeworkService;
import com.google.oboe.samples.liveEffect.HomeActivity;
import com.google.oboe.samples.liveEffect.R;
import com.google.oboe.samples.liveEffect.RecordingsActivity;

import app.tasks.PeriodicTask;

public final class ControlClickListener implements View.OnClickListener {
    /**
     * 0 toggles listening, 1 toggles recording, and any other value opens the recordings list.
     */
    public final int mode;
    public final EqualizerFragment owner;

    public ControlClickListener(EqualizerFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                EqualizerFragment fragment = owner;
                // A tap while already listening stops at once, skipping every gate below.
                if (fragment.isListening) {
                    fragment.stopListening();
                } else {
                    // Without a purchase, the bottom sheet held by pendingTask is shown if one
                    // exists; when it is null the tap does nothing.
                    if (!fragment.pendingTask.purchased) {
                        Dialog bottomSheet = fragment.pendingTask.bottomSheet;
                        if (bottomSheet != null) {
                            bottomSheet.show();
                        }
                    } else {
                        // The string is the system audio service name, so this yields the
                        // AudioManager used to list output devices.
                        AudioManager audioManager = (AudioManager) ((HomeActivity) fragment.activityHelper.activity).getSystemService("audio");
                        boolean outputConnected = false;
                        // Look for a wired, USB or Bluetooth output device
                        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                            if (device.isSink()) {
                                int type = device.getType();
                                // Only wired, USB, Bluetooth classic and LE output types count, so
                                // a built-in speaker alone leaves outputConnected false; the loop
                                // stops at the first match.
                                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                                        || type == AudioDeviceInfo.TYPE_USB_HEADSET || type == AudioDeviceInfo.TYPE_USB_DEVICE
                                        || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                                        || type == AudioDeviceInfo.TYPE_BLE_HEADSET || type == AudioDeviceInfo.TYPE_BLE_SPEAKER) {
                                    outputConnected = true;
                                    break;
                                }
                            }
                        }
                        // With no such output, a dialog explains it and listening does not start;
                        // its OK button goes through DismissListener mode 3.
                        if (!outputConnected) {
                            Context context = (HomeActivity) fragment.activityHelper.activity;
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
                            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_no_output_bluetooth, null);
                            builder.setView(dialogView);
                            builder.setPositiveButton(context.getString(R.string.ok), new DismissListener(3));
                            builder.create().show();
                        } else if (ContextCompat.checkSelfPermission((HomeActivity) fragment.playbackController.context, "android.permission.RECORD_AUDIO") != 0) {
                            // A result other than 0, which is PERMISSION_GRANTED, sends the
                            // microphone permission request with request code 1, and this tap ends
                            // there.
                            ActivityCompat.requestPermissions((HomeActivity) fragment.playbackController.activity, new String[]{"android.permission.RECORD_AUDIO"}, 1);
                        } else if (!fragment.playbackController.isReady()) {
                            // When the controller is not ready, this tap only prepares it.
                            fragment.playbackController.prepare();
                        } else {
                            // The flag is set before startListening runs, so that call already
                            // sees the listening state.
                            fragment.isListening = true;
                            fragment.startListening();
                        }
                    }
                }
                break;
            }
            case 1: {
                EqualizerFragment fragment = owner;
                if (fragment.isListening) {
                    // While listening, the button toggles recording through the service rather
                    // than restarting listening.
                    if (fragment.isRecording) {
                        fragment.stopRecording();
                    } else if (fragment.isListening) {
                        // Recording starts with an ACTION_START_RECORDING intent to
                        // AudioframeworkService; the intent is kept in serviceIntent.
                        fragment.serviceIntent = new Intent(fragment.requireContext(), AudioframeworkService.class);
                        fragment.serviceIntent.setAction("ACTION_START_RECORDING");
                        fragment.requireContext().startService(fragment.serviceIntent);
                        fragment.isRecording = true;
                        // A new Handler runs PeriodicTask mode 3, with the fragment as target, one
                        // second later. Setting isRecording above sends the next tap to the
                        // stopRecording branch.
                        fragment.handler = new Handler();
                        fragment.periodicTask = new PeriodicTask(3, fragment);
                        fragment.handler.postDelayed(fragment.periodicTask, 1000);
                        fragment.recordButton.setCompoundDrawablesWithIntrinsicBounds(fragment.requireContext().getDrawable(R.drawable.round_stop_24), null, null, null);
                    }
                } else {
                    // When not listening, the record tap runs the same gates as listening except
                    // the output-device check.
                    if (!fragment.pendingTask.purchased) {
                        Dialog bottomSheet = fragment.pendingTask.bottomSheet;
                        if (bottomSheet != null) {
                            bottomSheet.show();
                        }
                    } else if (ContextCompat.checkSelfPermission((HomeActivity) fragment.playbackController.context, "android.permission.RECORD_AUDIO") != 0) {
                        ActivityCompat.requestPermissions((HomeActivity) fragment.playbackController.activity, new String[]{"android.permission.RECORD_AUDIO"}, 1);
                    } else if (!fragment.playbackController.isReady()) {
                        fragment.playbackController.prepare();
                    } else {
                        // isRecording is set before startListening, so listening begins with
                        // recording already requested.
                        fragment.isRecording = true;
                        fragment.startListening();
                    }
                }
                break;
            }
            default: {
                EqualizerFragment fragment = owner;
                // Any other mode opens RecordingsActivity from the fragment's context.
                Intent intent = new Intent(fragment.requireContext(), RecordingsActivity.class);
                fragment.startActivity(intent);
                break;
            }
        }
    }
}
