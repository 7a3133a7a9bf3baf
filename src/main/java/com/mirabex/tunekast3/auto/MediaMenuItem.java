/*
 * Serializable car media menu with no fields; the fixed serialVersionUID keeps stored copies
 * readable.
 */
package com.mirabex.tunekast3.auto;

import java.io.Serializable;

/**
 * The car's media menu, kept under the key AUTO_MENU_STORAGE.
 */
public class MediaMenuItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
