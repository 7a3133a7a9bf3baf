// Stand-in for the module that wraps the OneSignal push service, which is not served here (see StandInModule).
package com.mirabex.tunekast3.modules;

public class OneSignalModule extends StandInModule {
}
