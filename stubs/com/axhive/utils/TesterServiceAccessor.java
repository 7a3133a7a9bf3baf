// Stand-in for the axhive tester client (not served here). It binds to the service of a separate
// tester app, which is not part of this program.
package com.axhive.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class TesterServiceAccessor {

    public static final String ACTION = "com.axhive.tester.BIND";
    public static final String TESTER_PACKAGE = "com.axhive.tester";

    private static final TesterServiceAccessor instance = new TesterServiceAccessor();

    private Context context;
    private boolean started;
    private boolean bindRequested;
    private volatile boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };

    public static TesterServiceAccessor get() {
        return instance;
    }

    public void setAppContext(Context context) {
        this.context = context;
    }

    public synchronized void start() {
        started = true;
        bind();
    }

    public synchronized void checkAndStartService() {
        if (started && !bound) {
            bind();
        }
    }

    private void bind() {
        bindRequested = context.bindService(new Intent(ACTION).setPackage(TESTER_PACKAGE), connection, Context.BIND_AUTO_CREATE)
                || bindRequested;
    }

    public boolean connected() {
        return bound;
    }

    public boolean isDebugEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SHARED_IS_DEBUG", false);
    }

    public synchronized void stop() {
        if (bindRequested) {
            context.unbindService(connection);
        }
        started = bindRequested = bound = false;
    }
}
