/*
 * InterstitialController sends no status reports to an owner that is closed.
 */
package com.mirabex.tunekast3.utils;

public interface ClosableEntity {

    boolean isClosed();
}
