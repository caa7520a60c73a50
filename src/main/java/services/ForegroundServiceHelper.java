package services;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Puts the audio services in the foreground as microphone services (API 30 and up).
 */
public final class ForegroundServiceHelper {
    private ForegroundServiceHelper() {
    }

    public static void startAudioForeground(Service service, Notification notification) {
        // The microphone type lets the service keep recording in the foreground. Both helpers use
        // notification id 1, so they share one notification slot.
        service.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
    }

    public static void startEngineForeground(Service service, Notification notification) {
        service.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
    }
}
