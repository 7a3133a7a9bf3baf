/*
 * Receives numbered test points with arguments from TestingHelper, which builds it by reflection.
 */
package com.mirabex.tunekast3.modules;

/**
 * Checks the app at its test points. An implementation has a (Context, String testingProperties)
 * constructor.
 */
public interface Tester {

    void test(int point, Object... args);
}
