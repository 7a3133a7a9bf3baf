// Stand-in for the module that wraps the Freckle ad service, which is not served here (see StandInModule).
package com.mirabex.tunekast3.modules;

public class FreckleModule extends StandInModule {
}
