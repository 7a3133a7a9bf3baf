/*
 * Expects params[0] to be a Context and params[1] a String, and stores the string on the
 * TestingHelper singleton for later tester creation.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;

/**
 * Takes (Context, String testingProperties) and keeps the properties for the tester.
 */
public class TestingModule implements ApplicationModule {

    @Override
    public void initialize(Object... params) {
        TestingHelper.getInstance((Context) params[0]).testingProperties = (String) params[1];
    }
}
