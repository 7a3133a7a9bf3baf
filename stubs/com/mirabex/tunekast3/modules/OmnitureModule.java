// Stand-in for the module that wraps the Omniture analytics service, which is not served here (see StandInModule).
package com.mirabex.tunekast3.modules;

public class OmnitureModule extends StandInModule {
}
