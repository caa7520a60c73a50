/*
 * Runs a foreground service that plays microphone input back live and can also write it to a WAV
 * file. onStartCommand dispatches on the intent action. A start request releases any old pipeline
 * and reads the device's native output rate and the chosen microphone position.
 * applyMicrophonePosition then picks the mode, input source and Bluetooth SCO state, and
 * startAudioPipeline builds an AudioRecord and an AudioTrack in one audio session, routes both,
 * starts a worker thread that is handed this service, and broadcasts the session id. The public
 * fields carry state between these steps, and releaseAudio runs before each rebuild.
 */
package com.google.oboe.samples.liveEffect;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import services.ForegroundServiceHelper;

import app.tasks.PeriodicTask;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.IBinder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AudioframeworkService extends Service {
    /**
     * Set true once startAudioPipeline has started both streams; releaseAudio does nothing while
     * it is false.
     */
    public boolean isListening = false;
    public boolean isRecording = false;
    /**
     * 0 selects the built-in mic, 1 a wired or USB headset, and 2 Bluetooth SCO or BLE, both in
     * applyMicrophonePosition and in the device matching of startAudioPipeline.
     */
    public int microphonePosition = 0;
    public double noiseReductionStrength = 0;
    public float leftVolume = 1.0f;
    public float rightVolume = 1.0f;
    public AudioTrack audioTrack;
    public AudioRecord audioRecord;
    /**
     * Replaced by the device's native output rate on ACTION_START_PLAYING and written into the WAV
     * header, so recorder, track and file all share one rate.
     */
    public int sampleRate = 44100;
    public int audioMode = AudioManager.MODE_NORMAL;
    public int inputSource = MediaRecorder.AudioSource.CAMCORDER;
    public int outputStreamType = AudioManager.STREAM_MUSIC;
    public AudioManager audioManager;
    public Thread workerThread;

    public LoudnessEnhancer loudnessEnhancer = null;
    /**
     * Passed to LoudnessEnhancer.setTargetGain, which takes millibels; the enhancer is enabled
     * only while this is above 0.
     */
    public int loudnessGain = 0;

    /**
     * Counts PCM data bytes after the 44-byte header. It is reset when a file is opened and used
     * by stopRecording to fill in the two size fields.
     */
    public int recordedBytes = 0;
    public File recordFile;
    public java.io.FileOutputStream recordStream = null;

    /**
     * WAV fields are little-endian, so for example 1 becomes the bytes 0x01, 0x00.
     */
    public static byte[] shortToBytes(short value) {
        return java.nio.ByteBuffer.allocate(2)
                .order(java.nio.ByteOrder.LITTLE_ENDIAN)
                .putShort(value)
                .array();
    }

    /**
     * Little-endian as WAV requires, so for example 16 becomes 0x10, 0x00, 0x00, 0x00.
     */
    public static byte[] intToBytes(int value) {
        return java.nio.ByteBuffer.allocate(4)
                .order(java.nio.ByteOrder.LITTLE_ENDIAN)
                .putInt(value)
                .array();
    }

    /**
     * Acts only while SCO is on, and it also puts the mode back to normal; with a null
     * audioManager it does nothing.
     */
    public final void stopBluetoothSco() {
        if (audioManager != null && audioManager.isBluetoothScoOn()) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Only sets fields, which take effect on the next startAudioPipeline. Any value other than 0
     * or 1 is treated like 2 and starts SCO, which needs audioManager to be set already.
     */
    public final void applyMicrophonePosition() {
        if (microphonePosition == 0) {
            audioMode = AudioManager.MODE_NORMAL;
            inputSource = MediaRecorder.AudioSource.MIC;
            outputStreamType = AudioManager.STREAM_MUSIC;
            stopBluetoothSco();
        } else if (microphonePosition == 1) {
            audioMode = AudioManager.MODE_IN_COMMUNICATION;
            inputSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            outputStreamType = AudioManager.STREAM_MUSIC;
            stopBluetoothSco();
        } else {
            audioMode = AudioManager.MODE_IN_COMMUNICATION;
            inputSource = MediaRecorder.AudioSource.MIC;
            outputStreamType = AudioManager.STREAM_MUSIC;
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }
    }

    /**
     * Any exception from the effect is ignored, and with a null enhancer this does nothing, so it
     * can be called before the pipeline exists.
     */
    public final void applyLoudnessGain() {
        if (loudnessEnhancer != null) {
            try {
                loudnessEnhancer.setTargetGain(loudnessGain);
                loudnessEnhancer.setEnabled(loudnessGain > 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Needs audioManager set and applyMicrophonePosition already run. Without RECORD_AUDIO it
     * returns after setting the mode, creating no streams and leaving isListening unchanged.
     */
    public final void startAudioPipeline() {
        audioManager.setMode(audioMode);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        int inputChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        int outputChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        int inputBufferSize = AudioRecord.getMinBufferSize(sampleRate, inputChannelConfig, audioFormat);
        audioRecord = new AudioRecord(
                inputSource,
                sampleRate,
                inputChannelConfig,
                audioFormat,
                inputBufferSize
        );

        // Takes the first source device whose type matches microphonePosition; if none matches, no
        // preferred device is set and the system default input is used.
        AudioDeviceInfo[] inputs = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);

        for (AudioDeviceInfo device : inputs) {
            if (!device.isSource()) continue;

            int type = device.getType();

            if (type == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                if (microphonePosition == 0) {
                    audioRecord.setPreferredDevice(device);
                    break;
                }

            } else if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                    || type == AudioDeviceInfo.TYPE_USB_HEADSET
                    || type == AudioDeviceInfo.TYPE_USB_DEVICE) {
                if (microphonePosition == 1) {
                    audioRecord.setPreferredDevice(device);
                    break;
                }

            } else if (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                    || type == AudioDeviceInfo.TYPE_BLE_HEADSET) {
                if (microphonePosition == 2) {
                    audioRecord.setPreferredDevice(device);
                    break;
                }
            }
        }

        int outputBufferSize = AudioTrack.getMinBufferSize(sampleRate, outputChannelConfig, audioFormat);

        // Created with the recorder's session id, so the enhancer and the broadcast below, which
        // read audioTrack.getAudioSessionId(), refer to the same session as the recorder.
        audioTrack = new AudioTrack(
                outputStreamType,
                sampleRate,
                outputChannelConfig,
                audioFormat,
                outputBufferSize,
                AudioTrack.MODE_STREAM,
                audioRecord.getAudioSessionId()
        );

        AudioDeviceInfo[] outputs = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);

        // Holds the last built-in speaker seen before any external output, or null if there was
        // none.
        AudioDeviceInfo bestDevice = null;
        boolean externalFound = false;

        for (AudioDeviceInfo device : outputs) {
            if (!device.isSink()) continue;

            int type = device.getType();

            boolean isExternal = type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                    || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                    || type == AudioDeviceInfo.TYPE_HEARING_AID
                    || type == AudioDeviceInfo.TYPE_USB_HEADSET
                    || type == AudioDeviceInfo.TYPE_USB_DEVICE
                    || type == AudioDeviceInfo.TYPE_BLE_HEADSET
                    || type == AudioDeviceInfo.TYPE_BLE_SPEAKER;

            // An external output wins; in Bluetooth mode the system keeps its own routing
            if (isExternal) {
                if (microphonePosition != 2) {
                    audioTrack.setPreferredDevice(device);
                }
                externalFound = true;
                break;
            }

            boolean isSpeaker = type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;

            if (isSpeaker) {
                bestDevice = device;
            }
        }

        // With no external output the track is pinned to the built-in speaker; a null bestDevice
        // clears any preference instead.
        if (!externalFound) {
            audioTrack.setPreferredDevice(bestDevice);
        }

        audioRecord.startRecording();
        audioTrack.play();
        isListening = true;

        // The worker receives the service itself, so it sees the same public fields; releaseAudio
        // interrupts it and joins it.
        workerThread = new Thread(new PeriodicTask(5, this));
        workerThread.start();

        // The enhancer starts disabled and applyLoudnessGain then enables it if the stored gain is
        // above 0. If creation fails, the field stays null and later gain changes are ignored.
        try {
            loudnessEnhancer = new LoudnessEnhancer(audioTrack.getAudioSessionId());
            loudnessEnhancer.setEnabled(false);
            applyLoudnessGain();
        } catch (Exception e) {
            loudnessEnhancer = null;
        }

        // Limited to this package; HomeActivity registers a receiver for this action in onResume.
        Intent sessionIntent = new Intent();
        sessionIntent.setAction("ACTION_AUDIO_SESSION");
        sessionIntent.setPackage(getPackageName());
        sessionIntent.putExtra("audioSessionId", audioTrack.getAudioSessionId());
        sendBroadcast(sessionIntent);
    }

    /**
     * Builds the name from 24-hour time, then day, month and year. If the file already exists,
     * createNewFile() returns false and the stream truncates it.
     */
    public final void startRecording() {
        File directory = new File(getFilesDir(), getString(R.string.app_name) + "");

        if (!directory.exists()) {
            directory.mkdirs();
        }

        // Must match CHANNEL_IN_STEREO in startAudioPipeline, since the header describes the
        // captured frames.
        int channels = 2;

        // The same path as directory, which was created just above.
        File projectDirectory = new File(getFilesDir(), getString(R.string.app_name) + "");
        Date now = Calendar.getInstance().getTime();
        Locale locale = Locale.getDefault();

        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmssddMMyyyy", locale);
        String fileName = "REC" + timeFormat.format(now);

        recordFile = new File(projectDirectory, fileName + ".wav");

        try {
            recordFile.createNewFile();
        } catch (java.io.IOException e) {
            recordFile = null;
        }

        if (recordFile != null) {
            try {
                recordStream = new java.io.FileOutputStream(recordFile);
                recordedBytes = 0;

                // WAV header; both size fields are patched in stopRecording()
                recordStream.write("RIFF".getBytes());
                // Placeholder for the RIFF size at offset 4, filled in by stopRecording.
                recordStream.write(intToBytes(0));
                recordStream.write("WAVE".getBytes());
                recordStream.write("fmt ".getBytes());
                // A PCM fmt chunk has 16 bytes, and format tag 1 means integer PCM.
                recordStream.write(intToBytes(16));
                recordStream.write(shortToBytes((short) 1));
                recordStream.write(shortToBytes((short) channels));
                recordStream.write(intToBytes(sampleRate));
                // Byte rate is rate × channels × 2 bytes; at 48000 Hz stereo that is 48000 × 2 ×
                // 16 / 8 = 192000.
                recordStream.write(intToBytes(sampleRate * channels * 16 / 8));
                // Block align is bytes per stereo frame: 2 × 16 / 8 = 4.
                recordStream.write(shortToBytes((short) (channels * 16 / 8)));
                recordStream.write(shortToBytes((short) 16));
                recordStream.write("data".getBytes());
                // Placeholder for the data size at offset 40, which ends the 44-byte header.
                recordStream.write(intToBytes(0));

            } catch (java.io.IOException e) {
                recordStream = null;
            }

            // True only when both the file and the stream opened; if file creation failed, the
            // flag is left unchanged.
            isRecording = recordStream != null;
        }
    }

    /**
     * Offset 4 gets 36 plus the data size; for example, 192000 data bytes give 192036. Offset 40
     * gets the data size. reverseBytes is needed because RandomAccessFile.writeInt writes
     * big-endian.
     */
    public final void stopRecording() {
        if (!isRecording) return;

        isRecording = false;

        if (recordFile != null) {
            try (java.io.RandomAccessFile headerFile = new java.io.RandomAccessFile(recordFile, "rw")) {

                headerFile.seek(4);
                headerFile.writeInt(Integer.reverseBytes(36 + recordedBytes));

                headerFile.seek(40);
                headerFile.writeInt(Integer.reverseBytes(recordedBytes));
            } catch (java.io.IOException e) {
            }
        }

        if (recordStream != null) {
            try {
                recordStream.flush();
                recordStream.close();
            } catch (java.io.IOException e) {
            } finally {
                recordStream = null;
            }
        }
    }

    /**
     * Stops the worker first and waits for it, so it has ended before the track and the recorder
     * are released. Each release ignores errors, and every field is nulled so the next start
     * begins fresh. While isListening is false, nothing here runs, not even closing the stream or
     * stopping SCO.
     */
    public final void releaseAudio() {
        if (!isListening) return;

        isListening = false;

        if (workerThread != null) {
            workerThread.interrupt();

            try {
                workerThread.join();
            } catch (Exception e) {
            }

            workerThread = null;
        }

        if (audioTrack != null) {
            try {
                audioTrack.stop();
                audioTrack.flush();
                audioTrack.release();
            } catch (Exception e) {
            }

            audioTrack = null;
        }

        if (audioRecord != null) {
            try {
                audioRecord.stop();
                audioRecord.release();
            } catch (Exception e) {
            }

            audioRecord = null;
        }

        if (loudnessEnhancer != null) {
            try {
                loudnessEnhancer.release();
            } catch (Exception e) {
            }

            loudnessEnhancer = null;
        }

        if (recordStream != null) {
            try {
                recordStream.flush();
                recordStream.close();
            } catch (Exception e) {
            }

            recordStream = null;
        }

        stopBluetoothSco();
    }

    /**
     * Started-only service: returning null means clients cannot bind.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The channel id and the builder's channel id are both the package name, and the channel is
     * created before going foreground. Tapping the ongoing notification opens HomeActivity.
     */
    @Override
    public final void onCreate() {
        super.onCreate();

        Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                1,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getPackageName());
        builder.setSmallIcon(R.drawable.icon_listening_press);
        builder.setContentTitle(getString(R.string.strTypePhoneActive));
        builder.setContentText(getString(R.string.strTypeSystemActive));
        builder.setContentIntent(pendingIntent);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setAutoCancel(false);
        builder.setOngoing(true);

        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel(
                getPackageName(),
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
        );

        channel.setDescription(getString(R.string.strTypeSystemActive));
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        manager.createNotificationChannel(channel);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ForegroundServiceHelper.startAudioForeground(this, notification);
        } else {
            startForeground(1, notification);
        }
    }

    /**
     * START_STICKY makes the system restart the service with a null intent, which the first check
     * ignores.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }

        switch (intent.getAction()) {
            case "ACTION_START_PLAYING":
                // A pipeline that is still running is finished and released before the new one.
                stopRecording();
                releaseAudio();
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_NORMAL);

                // The property is a decimal string or null; for example "48000" gives 48000, while
                // null or "0" fall back to 44100.
                String nativeSampleRate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

                sampleRate = nativeSampleRate != null && Integer.parseInt(nativeSampleRate) != 0
                        ? Integer.parseInt(nativeSampleRate)
                        : 44100;

                // The current state is set from extras before the pipeline is built; isRecording
                // true opens the WAV file before audio starts.
                microphonePosition = intent.getIntExtra("microphonePosition", 0);
                applyMicrophonePosition();

                isRecording = intent.getBooleanExtra("isRecording", false);
                isListening = intent.getBooleanExtra("isListening", false);

                if (isRecording) {
                    startRecording();
                }

                // Each extra defaults to the current value, so a missing extra keeps the earlier
                // setting.
                loudnessGain = intent.getIntExtra("loudnessGain", loudnessGain);
                leftVolume = intent.getFloatExtra("leftVolume", leftVolume);
                rightVolume = intent.getFloatExtra("rightVolume", rightVolume);
                noiseReductionStrength = intent.getDoubleExtra("noiseReductionStrength", noiseReductionStrength);

                startAudioPipeline();
                break;

            // A running recording is finished and its header patched before a new file is opened.
            case "ACTION_START_RECORDING":
                stopRecording();
                startRecording();
                break;

            case "ACTION_STOP_RECORDING":
                stopRecording();
                break;

            // Releases everything and then leaves the foreground and stops the service, which also
            // leads to onDestroy.
            case "ACTION_STOP_PLAYING":
                stopRecording();
                releaseAudio();
                stopForeground(true);
                stopSelf();
                break;

            case "ACTION_CHANGE_MICROPHONE":
                // releaseAudio() returns early when not listening, but the pipeline is still
                // rebuilt with the new position. A running recording keeps its stream, which
                // releaseAudio() would close, and goes on with the new microphone.
                java.io.FileOutputStream recording = recordStream;
                recordStream = null;
                releaseAudio();
                recordStream = recording;
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                microphonePosition = intent.getIntExtra("microphonePosition", microphonePosition);
                applyMicrophonePosition();

                startAudioPipeline();
                break;

            // Takes effect at once if an enhancer exists; otherwise it is used when the next
            // pipeline starts.
            case "ACTION_SET_LOUDNESS_GAIN":
                loudnessGain = intent.getIntExtra("loudnessGain", loudnessGain);
                applyLoudnessGain();
                break;

            // Only stored; this class does not pass it to the audio objects.
            case "ACTION_SET_NOISE_REDUCTION_STRENGTH":
                noiseReductionStrength = intent.getDoubleExtra("noiseReductionStrength", noiseReductionStrength);
                break;

            case "ACTION_SET_BALANCE":
                leftVolume = intent.getFloatExtra("leftVolume", leftVolume);
                rightVolume = intent.getFloatExtra("rightVolume", rightVolume);
                break;
        }

        return START_STICKY;
    }

    /**
     * The recording header is finalized before the streams are released.
     */
    @Override
    public final void onDestroy() {
        stopRecording();
        releaseAudio();
    }
}
