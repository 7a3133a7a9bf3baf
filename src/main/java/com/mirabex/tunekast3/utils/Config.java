/*
 * Loads config.properties from the assets once at construction and answers string, defaulted and
 * boolean lookups from it.
 */
package com.mirabex.tunekast3.utils;

import android.app.Application;

import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read once from assets/config.properties.
 */
@Singleton
public class Config {

    private final Properties properties = new Properties();

    @Inject
    public Config(Application application) {
        try (InputStream in = application.getAssets().open("config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            LogFactory.get().e(Config.class, "Can't read config.properties", e);
        }
    }

    /** Null when the key is absent. */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        // Goes through getProperty(key), so a subclass override of it also changes defaulted
        // lookups.
        return value == null ? defaultValue : value;
    }

    public boolean isEnabled(String key) {
        // Case-insensitive: "TRUE" is enabled; an absent key or "yes" is not.
        return "true".equalsIgnoreCase(getProperty(key));
    }
}
