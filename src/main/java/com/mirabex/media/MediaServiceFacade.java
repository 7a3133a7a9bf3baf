package com.mirabex.media;

import com.google.inject.Singleton;

/**
 * Front of the media player service; this build only creates it.
 */
@Singleton
public class MediaServiceFacade {
}
