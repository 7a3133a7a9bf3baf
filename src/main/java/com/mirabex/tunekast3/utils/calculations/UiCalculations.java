package com.mirabex.tunekast3.utils.calculations;

import com.google.inject.Singleton;

/**
 * Screen size calculations; this build only creates it.
 */
@Singleton
public class UiCalculations {
}
