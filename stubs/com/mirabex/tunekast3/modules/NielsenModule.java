// Stand-in for the module that wraps the Nielsen audience measurement service, which is not served here (see StandInModule).
package com.mirabex.tunekast3.modules;

public class NielsenModule extends StandInModule {
}
