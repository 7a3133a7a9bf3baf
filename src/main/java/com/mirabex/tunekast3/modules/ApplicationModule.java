/*
 * An optional app feature built by reflection and set up through the untyped params of initialize.
 */
package com.mirabex.tunekast3.modules;

/**
 * A part of the app that the config turns on; the factory makes it as modules.[name]Module.
 */
public interface ApplicationModule {

    void initialize(Object... params);
}
