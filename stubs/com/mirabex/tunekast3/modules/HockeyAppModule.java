// Stand-in for the module that wraps the HockeyApp crash reporting service, which is not served here (see StandInModule).
package com.mirabex.tunekast3.modules;

public class HockeyAppModule extends StandInModule {
}
