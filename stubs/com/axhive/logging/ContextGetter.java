// Stand-in for the axhive logging library (not served here): where the loggers get a Context.
package com.axhive.logging;

import android.content.Context;

public interface ContextGetter {

    Context getContext();
}
