/*
 * Maps each key to a file of that name. Restores read from the private "temp" app dir and backups
 * write to the files dir, so these restore methods don't read a backup back. JSON goes through
 * Gson and Serializable data through object streams. Every read or write failure is logged and
 * swallowed, and reads then return null.
 */
package com.mirabex.tunekast3.utils;

import android.app.Application;
import android.content.Context;

import com.axhive.logging.LogFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Keeps data one file a key: in temp (the app dir "temp", where earlier versions kept it) or in the
 * files dir. Typed data is stored as JSON, Serializable data through Java serialization. A key
 * whose data can't be read gives null.
 */
@Singleton
public class StorageDAO {

    private final Application application;
    /**
     * One Gson shared by plain JSON restores and backups; restores with a param build their own.
     */
    private final Gson gson = new Gson();

    @Inject
    public StorageDAO(Application application) {
        this.application = application;
    }

    private File inTemp(String key) {
        // getDir creates the temp dir when needed, so lookups there don't fail on a missing dir.
        return new File(application.getDir("temp", Context.MODE_PRIVATE), key);
    }

    private File inFiles(String key) {
        return new File(application.getFilesDir(), key);
    }

    public boolean hasInFiles(String key) {
        return inFiles(key).exists();
    }

    public boolean hasInTemp(String key) {
        return inTemp(key).exists();
    }

    /** The temp keys that match the regular expression. */
    public String[] getKeysInTemp(String regex, int mode) {
        List<String> keys = new ArrayList<String>();
        // The mode goes to getDir. The regex must match the whole name, so "StationProfile\\..*"
        // matches "StationProfile.7" but not "x.StationProfile.7".
        for (String key : application.getDir("temp", mode).list()) {
            if (key.matches(regex)) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[0]);
    }

    public <T> T restoreDataFromTemp(Class<T> dataClass, String key) {
        return restore(gson, dataClass, key);
    }

    /** The instance comes from the class's constructor that takes the param; the JSON is read into it. */
    public <T, P> T restoreDataFromTempWithParam(Class<T> dataClass, String key, P param) {
        try {
            // Looks up a constructor by the param's exact runtime class, e.g. Boolean.TRUE finds
            // StationProfile(Boolean); param must not be null.
            final T instance = dataClass.getConstructor(param.getClass()).newInstance(param);
            // The InstanceCreator hands Gson the prebuilt object, so JSON fields fill it and
            // fields absent from the JSON keep their constructor values.
            Gson intoInstance = new GsonBuilder().registerTypeAdapter(dataClass, new InstanceCreator<T>() {
                @Override
                public T createInstance(Type type) {
                    return instance;
                }
            }).create();
            return restore(intoInstance, dataClass, key);
        } catch (ReflectiveOperationException e) {
            LogFactory.get().e(StorageDAO.class, "Can't create " + dataClass.getSimpleName() + ": " + e);
            return null;
        }
    }

    private <T> T restore(Gson gson, Class<T> dataClass, String key) {
        // A missing file throws here and ends as null, like any parse error.
        try (Reader reader = new FileReader(inTemp(key))) {
            return gson.fromJson(reader, dataClass);
        } catch (Exception e) {
            LogFactory.get().e(StorageDAO.class, "Can't read " + key + ": " + e);
            return null;
        }
    }

    public void backupDataToFiles(String key, Object data) {
        // FileWriter replaces an existing file for the key.
        try (Writer writer = new FileWriter(inFiles(key))) {
            gson.toJson(data, writer);
        } catch (Exception e) {
            LogFactory.get().e(StorageDAO.class, "Can't write " + key + ": " + e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T restoreSerialazableFromTemp(String key) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(inTemp(key)))) {
            // The cast is unchecked; a wrong T fails with ClassCastException where the caller uses
            // the result.
            return (T) in.readObject();
        } catch (Exception e) {
            LogFactory.get().e(StorageDAO.class, "Can't read " + key + ": " + e);
            return null;
        }
    }

    public void backupSerializableToFiles(String key, Serializable data) {
        // Java serialization into the files dir, overwriting any earlier file for the key.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(inFiles(key)))) {
            out.writeObject(data);
        } catch (Exception e) {
            LogFactory.get().e(StorageDAO.class, "Can't write " + key + ": " + e);
        }
    }
}
