// Stand-in for the module that wraps the advertising id provider, which is not served here (see StandInModule).
package com.mirabex.tunekast3.modules;

public class AdIdProviderModule extends StandInModule {
}
