/*
 * Forwards test points to a Tester built by reflection from a class name, passing it the
 * properties that TestingModule stored. With no tester, test does nothing. Also parses and logs a
 * fake location.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;

import com.axhive.logging.LogFactory;
import com.google.inject.Singleton;

import roboguice.RoboGuice;

/**
 * Hands the app's test points to the tester that the config names, when there is one.
 */
@Singleton
public class TestingHelper {

    private static Double fakeLatitude;
    private static Double fakeLongitude;

    String testingProperties;
    private Tester tester;

    public static TestingHelper getInstance(Context context) {
        // Returns the injector's singleton, so properties stored by TestingModule reach
        // createAndSetTesterForName.
        return RoboGuice.getInjector(context).getInstance(TestingHelper.class);
    }

    public void test(int point, Object... args) {
        if (tester != null) {
            tester.test(point, args);
        }
    }

    public void createAndSetTesterForName(Context context, String className) throws ReflectiveOperationException {
        // testingProperties should be set before this, else the constructor gets null; a class
        // without a (Context, String) constructor throws.
        tester = (Tester) Class.forName(className).getConstructor(Context.class, String.class)
                .newInstance(context, testingProperties);
    }

    /** Keeps each value that parses as a number; null for the others. */
    public static void setFakeLocation(String latitude, String longitude) {
        fakeLatitude = parse(latitude);
        fakeLongitude = parse(longitude);
        LogFactory.get().i(TestingHelper.class, "fake location: " + fakeLatitude + ", " + fakeLongitude);
    }

    /**
     * A null input fails at trim and "abc" fails to parse, both giving null; " 12.5 " gives 12.5.
     */
    private static Double parse(String value) {
        try {
            return Double.valueOf(value.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
