// Stand-in for androidx.localbroadcastmanager, which no registry here serves. No receiver of this
// program registers with it, so a broadcast reaches no one; it is logged so that it can be seen.
package androidx.localbroadcastmanager.content;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalBroadcastManager {

    private static final LocalBroadcastManager instance = new LocalBroadcastManager();

    /**
     * Ignores the context; androidx builds its singleton from the application context.
     */
    public static LocalBroadcastManager getInstance(Context context) {
        return instance;
    }

    /** Returns whether a receiver got the intent: never here. */
    public boolean sendBroadcast(Intent intent) {
        Log.i("LocalBroadcastManager", "local broadcast " + intent.getAction());
        return false;
    }
}
