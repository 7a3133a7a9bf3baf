package com.mirabex.tunekast3.utils.ads;

import com.google.inject.Singleton;

/**
 * Requests the ad banners; this build only creates it.
 */
@Singleton
public class AdBannerRequestController {
}
