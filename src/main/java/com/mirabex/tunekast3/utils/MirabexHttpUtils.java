package com.mirabex.tunekast3.utils;

import com.google.inject.Singleton;

/**
 * HTTP helpers of the app; this build only creates it.
 */
@Singleton
public class MirabexHttpUtils {
}
