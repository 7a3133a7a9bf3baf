/*
 * Restores ObjectManager's shared data from storage through a Builder: create it with a level,
 * give it a StorageDAO, then call prepareAll.
 */
package com.mirabex.tunekast3.controllers;

import android.content.Context;

import com.axhive.logging.LogFactory;
import com.mirabex.tunekast3.models.TrafficMaster;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Restores what ObjectManager holds.
 */
@Singleton
public class ObjectManagerHelper {

    @Inject
    private ObjectManager objectManager;

    public static class Builder {

        private final ObjectManagerHelper helper;
        private final int level;
        private StorageDAO storageDAO;

        private Builder(ObjectManagerHelper helper, int level) {
            this.helper = helper;
            this.level = level;
        }

        /** The level is the caller's: 3 on a fresh start, 2 when restoring. */
        public static Builder create(Context context, ObjectManagerHelper helper, int level) {
            // The context is not kept; only the helper and the level are.
            return new Builder(helper, level);
        }

        public Builder setStorageDAO(StorageDAO storageDAO) {
            this.storageDAO = storageDAO;
            return this;
        }

        /**
         * setStorageDAO must come first; without it storageDAO is null and this throws.
         */
        public void prepareAll() {
            // The level only appears in the log.
            LogFactory.get().i(ObjectManagerHelper.class, "prepare all, level " + level);
            if (storageDAO.hasInTemp("TrafficEditorData")) {
                // An unreadable file makes restoreDataFromTemp return null, which replaces any
                // TrafficMaster already held.
                helper.objectManager.trafficMaster = storageDAO.restoreDataFromTemp(TrafficMaster.class, "TrafficEditorData");
            }
        }
    }
}
