package com.mirabex.tunekast3.utils.ads;

import com.google.inject.Singleton;

/**
 * Syncs the ads of the station; this build only creates it.
 */
@Singleton
public class AdSyncController {
}
