/*
 * Singleton keeping a TV-mode flag that is set but never read here.
 */
package com.mirabex.tunekast3.ui;

import com.google.inject.Singleton;

@Singleton
public class UiManager {

    private boolean tvMode;

    public void setTvMode(boolean tvMode) {
        this.tvMode = tvMode;
    }
}
