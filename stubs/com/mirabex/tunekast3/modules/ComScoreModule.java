// Stand-in for the module that wraps the comScore audience measurement service, which is not served here (see StandInModule).
package com.mirabex.tunekast3.modules;

public class ComScoreModule extends StandInModule {
}
