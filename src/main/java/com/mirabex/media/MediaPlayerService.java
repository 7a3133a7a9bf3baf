/*
 * Keeps the player notification's values in static fields that the application fills at start.
 */
package com.mirabex.media;

/**
 * The values that the player's notification uses, set by the application at start.
 */
public class MediaPlayerService {

    public static String AFTER_NOTIFICATION_ACTION;
    public static int ICON_FOR_NOTIFICATION_RES;
    public static String DEFAULT_NOTIFICATION_TITLE;

    public static void initializeStaticValues(String packageName) {
        // For package "a.b" the action is "a.b.AFTER_NOTIFICATION".
        AFTER_NOTIFICATION_ACTION = packageName + ".AFTER_NOTIFICATION";
    }
}
