// Base of the stand-ins for the modules that wrap analytics, ad, push, sign-in and upload services,
// which are not served here: a module refuses to start when a text it is given is null or empty,
// and else logs its name and parameters.
package com.mirabex.tunekast3.modules;

import com.axhive.logging.LogFactory;

import java.util.Arrays;

public abstract class StandInModule implements ApplicationModule {

    @Override
    public void initialize(Object... params) {
        for (Object param : params) {
            if (param == null || "".equals(param)) {
                throw new IllegalArgumentException(getClass().getSimpleName() + ": a parameter is null or empty");
            }
        }
        LogFactory.get().i(getClass(), getClass().getSimpleName() + " started with " + Arrays.toString(params));
    }
}
