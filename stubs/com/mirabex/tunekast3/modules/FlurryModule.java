// Stand-in for the module that wraps the Flurry analytics service, which is not served here (see StandInModule).
package com.mirabex.tunekast3.modules;

public class FlurryModule extends StandInModule {
}
