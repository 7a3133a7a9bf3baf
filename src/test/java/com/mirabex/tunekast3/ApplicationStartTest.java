/*
 * Starts the app through AppTest's app() and restart(), whose string entries act as key=value
 * config settings, and checks the outcome mostly through the text that lastLogs() returns. The
 * first test uses the shipped config. The second turns modules on and checks the values each one
 * starts with. The third gives modules bad values and checks that they drop out of the
 * ApplicationModuleFactory while the start goes on.
 */
package com.mirabex.tunekast3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.axhive.cache.atlas.AtlasCache;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.mirabex.tunekast3.activities.YoutubeChannelActivity;
import com.mirabex.tunekast3.modules.ApplicationModuleFactory;
import com.mirabex.tunekast3.modules.GoogleAnalytics;

import org.junit.Test;

import roboguice.RoboGuice;

public class ApplicationStartTest extends AppTest {

    @Test
    public void theShippedConfigStartsTheAppWithEveryModuleOff() {
        Application app = app();
        assertSame(app, Application.getInstance());
        String logs = lastLogs();
        assertTrue(logs, logs.contains("Start application"));
        // Each optional module is checked by name, so a failure message names the module whose
        // not-used line is missing.
        for (String module : new String[]{"Flurry", "ComScore", "Nielsen", "One Audience", "Gigya", "Testing"}) {
            assertTrue(module, logs.contains("module not used: " + module));
        }
        assertTrue(logs, logs.contains("uploader: Mirabex"));
        // The shipped config holds no key, so loading gives the empty string, not null.
        assertEquals("", YoutubeChannelActivity.loadYoutubeDeveloperKey(app));
        Injector injector = RoboGuice.getBaseApplicationInjector(app);
        // Each name needs an @Named AtlasCache binding in the base injector, and Guice throws if
        // one is missing.
        for (String name : new String[]{"podcasts_playlist", "current_master", "titles"}) {
            assertNotNull(injector.getInstance(Key.get(AtlasCache.class, Names.named(name))));
        }
    }

    @Test
    public void modulesThatTheConfigTurnsOnStartWithTheirValues() throws Exception {
        restart("supportFlurry=true", "flurryApiKey=k1",
                "supportNielsen=true", "nielsenAppId=n1", "nielsenStationType=radio",
                "supportAmazonS3=true", "uploader=amazons3", "GoogleAnalyticsId=A", "GoogleAnalyticsId3=\\ B ");
        String logs = lastLogs();
        // (?s) lets .* cross the line breaks between log lines, and only the last value of the
        // logged list, k1, is pinned.
        assertTrue(logs, logs.matches("(?s).*FlurryModule started with \\[.*, k1].*"));
        // The third value, false, comes from no entry given here.
        assertTrue(logs, logs.contains("NielsenModule started with [n1, radio, false]"));
        // The entry says amazons3 in lower case and still selects the AmazonS3 uploader.
        assertTrue(logs, logs.contains("uploader: AmazonS3"));
        assertTrue(GoogleAnalytics.GA_TRACKING_IDS.contains("A"));
        assertTrue(GoogleAnalytics.GA_TRACKING_IDS.contains("B"));
    }

    @Test
    public void aModuleThatFailsIsRemovedAndTheStartGoesOn() throws Exception {
        Application app = restart("supportComScore=true", "comScoreCustomerC2=", "comScorePublisherSecret=s",
                "comScoreAppName=a", "supportTesting=true", "testerClass=com.example.NoSuchTester",
                "supportGigya=true", "gigyaApiKey=g", "gigyaScreenSetLogin=l", "gigyaScreenSetUpdateProfile=u",
                "gigyaRegSource=r", "gigyaSiteID=s", "supportAmazonS3=false", "uploader=AmazonS3");
        ApplicationModuleFactory factory = RoboGuice.getBaseApplicationInjector(app).getInstance(ApplicationModuleFactory.class);
        // A module that fails to start is kept out of the factory, so asking for it gives null.
        assertNull(factory.getModule("ComScore"));
        assertNull(factory.getModule("Testing"));
        assertNotNull(factory.getModule("Gigya"));
        String logs = lastLogs();
        assertTrue(logs, logs.contains("Can`t initialize or get module: ComScore"));
        assertTrue(logs, logs.contains("module not used: Omniture"));
        // an empty gigyaCloseAppWhenBackPressed gives true
        assertTrue(logs, logs.contains(", g, l, u, r, s, true]"));
        // uploader=AmazonS3 together with supportAmazonS3=false falls back to the Mirabex
        // uploader.
        assertTrue(logs, logs.contains("uploader: Mirabex"));
        assertFalse(logs, logs.contains("uploader: AmazonS3"));
    }
}
