/*
 * Holds a static running flag for the main screen, initially false.
 */
package com.mirabex.tunekast3.activities;

/**
 * The app's main screen; this build has only its running flag.
 */
public class MainActivity extends BaseActivity {

    public static boolean mainActivityRunning;
}
