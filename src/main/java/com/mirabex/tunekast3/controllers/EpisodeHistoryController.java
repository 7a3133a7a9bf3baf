package com.mirabex.tunekast3.controllers;

import com.google.inject.Singleton;

/**
 * Keeps which episodes were heard; this build only creates it.
 */
@Singleton
public class EpisodeHistoryController {
}
