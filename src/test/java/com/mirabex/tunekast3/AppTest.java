/*
 * Base for Robolectric app tests. It offers the running application, the saved last log lines, and
 * restart, which rebuilds the injector with config overrides before rerunning onCreate.
 */
package com.mirabex.tunekast3;

import com.axhive.logging.LogFactory;
import com.axhive.logging.SaveLastLogger;
import com.mirabex.tunekast3.utils.Config;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import roboguice.RoboGuice;

/**
 * Tests of the app that Robolectric makes from the manifest (and ends with onTerminate) for each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    static String lastLogs() {
        // Throws ClassCastException if the SAVE_LAST logger is not a SaveLastLogger.
        return ((SaveLastLogger) LogFactory.getBy(LogFactory.LogNames.SAVE_LAST)).getLastLogs();
    }

    /** Runs Application.onCreate again, with config.properties changed by the given lines. */
    static Application restart(String... lines) throws IOException {
        Application app = app();
        final Properties changed = new Properties();
        changed.load(new StringReader(String.join("\n", lines)));
        final Config config = new Config(app) {
            @Override
            public String getProperty(String key) {
                // Overrides win and other keys fall through to the file, e.g. restart("a=1")
                // changes only key a.
                return changed.getProperty(key, super.getProperty(key));
            }
        };
        // The extra binding makes every Config injection get the overriding instance; it must be
        // set before onCreate, which then runs against the new injector.
        RoboGuice.setBaseApplicationInjector(app, RoboGuice.DEFAULT_STAGE, RoboGuice.newDefaultRoboModule(app),
                new InjectionModule(), binder -> binder.bind(Config.class).toInstance(config));
        app.onCreate();
        return app;
    }
}
