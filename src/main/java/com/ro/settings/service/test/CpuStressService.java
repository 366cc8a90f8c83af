/*
 * onCreate goes foreground first, then starts one minimum-priority busy thread per available
 * processor, and all of them spin on the shared running flag. onDestroy clears the flag, which is
 * what ends the loops, then drops the thread list and the notification. startInForeground is
 * shared with GPUStressService, and each service passes its own notification id.
 */
package com.ro.settings.service.test;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ro.settings.R;

import java.util.ArrayList;
import java.util.List;

/** Foreground service that keeps every CPU core busy with worker threads until it is stopped. */
public class CpuStressService extends Service {
    private final List<Thread> workers = new ArrayList<>();
    /**
     * volatile, so the workers see the false written by onDestroy on the main thread; otherwise a
     * worker could keep spinning.
     */
    private volatile boolean running;

    /** Shows the ongoing notification that a foreground stress service needs. */
    static void startInForeground(Service service, int id) {
        NotificationManager nm = service.getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel("stress_test",
                service.getString(R.string.stress_test_running), NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(service, "stress_test")
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle(service.getString(R.string.stress_test_running))
                .setOngoing(true)
                .build();
        service.startForeground(id, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Id 1, while GPUStressService uses 2, so both services can run at once with separate
        // notifications.
        startInForeground(this, 1);
        running = true;
        // One worker per processor count; on an eight-core device that is eight threads, named
        // cpu-stress-0 to cpu-stress-7.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            Thread worker = new Thread(this::burn, "cpu-stress-" + i);
            worker.setPriority(Thread.MIN_PRIORITY);
            workers.add(worker);
            worker.start();
        }
    }

    private void burn() {
        double x = 1;
        while (running) {
            // Each step depends on the previous x, so the work cannot be skipped or run ahead.
            x = Math.sqrt(x * 1.000001 + Math.sin(x));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: the system does not recreate the service after killing its process.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clearing the flag is what ends burn, which checks running on each pass and never checks
        // for interrupts.
        running = false;
        for (Thread worker : workers) {
            worker.interrupt();
        }
        workers.clear();
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
