/*
 * Started and stopped by the static helpers on the application context; it does no work of its
 * own.
 */
package hik.business.bbg.tlnphone.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import hik.common.hi.framework.manager.HiModuleManager;

/**
 * 保活: a started service that keeps the app's process alive while the push channel is open.
 */
public class ChannelService extends Service {

    public static void openChannelService() {
        Context context = HiModuleManager.getInstance().getApplicationContext();
        context.startService(new Intent(context, ChannelService.class));
    }

    public static void closeChannelService() {
        Context context = HiModuleManager.getInstance().getApplicationContext();
        context.stopService(new Intent(context, ChannelService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed, with a
        // null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null: the service does not support binding.
        return null;
    }
}
