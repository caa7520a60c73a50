/*
 * Runs a foreground service that drives the native LiveEffectEngine. A start request reads the
 * device's native output rate and frames per buffer, passes them to the engine, creates it,
 * selects an API and the built-in microphone's device id, and then switches the effect on. A stop
 * request switches the effect off and stops the service. isListening makes sure setEffectOn(true)
 * and setEffectOn(false) are called only when the state actually changes, including from
 * onDestroy.
 */
package com.google.oboe.samples.liveEffect;

import androidx.core.app.NotificationCompat;

import services.ForegroundServiceHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

public class OboeService extends Service {
    public boolean isListening = false;
    /**
     * Stays 0 until a built-in mic is found, and a later start keeps the old id if no mic matches.
     */
    public int recordingDeviceId = 0;
    public AudioManager audioManager = null;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Builds the same ongoing notification and channel as AudioframeworkService, but uses
     * startEngineForeground from API 30.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getPackageName());
        builder.setSmallIcon(R.drawable.baseline_singleview_24);
        builder.setContentTitle(getString(R.string.strTypePhoneActive));
        builder.setContentText(getString(R.string.strTypeSystemActive));
        builder.setContentIntent(pendingIntent);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        Notification notification = builder.build();
        NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(getPackageName(), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(getString(R.string.strTypeSystemActive));
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mgr.createNotificationChannel(notificationChannel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ForegroundServiceHelper.startEngineForeground(this, notification);
        } else {
            startForeground(1, notification);
        }
    }
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which does nothing here.
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        switch (intent.getAction()) {
            case "ACTION_START_LISTENING":
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                int nativeSampleRate = Integer.parseInt(audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE));
                int nativeSampleBufferSize = Integer.parseInt(audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER));
                // Stream defaults are passed before create(), and the API and device are set
                // before the effect is switched on.
                LiveEffectEngine.native_setDefaultStreamValues(nativeSampleRate, nativeSampleBufferSize);
                LiveEffectEngine.create();
                LiveEffectEngine.setAPI(0);
                AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
                // The loop stops at the first built-in microphone that is a source.
                for (AudioDeviceInfo deviceInfo : audioDevices) {
                    if (deviceInfo.isSource() && deviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                        recordingDeviceId = deviceInfo.getId();
                        break;
                    }
                }
                LiveEffectEngine.setRecordingDeviceId(recordingDeviceId);
                // A repeated start reconfigures the engine but switches the effect on only once.
                if (!isListening) {
                    LiveEffectEngine.setEffectOn(true);
                    isListening = true;
                }
                break;
            case "ACTION_STOP_LISTENING":
                if (isListening) {
                    LiveEffectEngine.setEffectOn(false);
                    isListening = false;
                }
                // Removes the notification and ends the service, and onDestroy then finds
                // isListening already false.
                stopForeground(true);
                stopSelf();
                break;
        }        return START_STICKY;
    }
    @Override
    public final void onDestroy() {
        // Switches the effect off only if the service is still listening, for example when the
        // system destroys it without a stop request.
        if (isListening) {
            LiveEffectEngine.setEffectOn(false);
            isListening = false;
        }
    }
}
