// Stand-in for the module that wraps the Gigya sign-in service, which is not served here (see StandInModule).
package com.mirabex.tunekast3.modules;

public class GigyaModule extends StandInModule {
}
