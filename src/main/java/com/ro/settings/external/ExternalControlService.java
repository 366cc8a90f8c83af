/*
 * Returns the same manager singleton to every binding client, whatever the intent, so all clients
 * share one set of providers and requests.
 */
package com.ro.settings.external;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Publishes the external control manager: other apps (the system UI) bind this service to look up
 * the module providers and to bind or register their requests.
 */
public class ExternalControlService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return ExternalControlManager.getInstance();
    }
}
