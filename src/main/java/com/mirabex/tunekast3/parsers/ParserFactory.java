package com.mirabex.tunekast3.parsers;

import com.google.inject.Singleton;

/**
 * Makes the parsers of the station feeds; this build only creates it.
 */
@Singleton
public class ParserFactory {
}
