// Stand-in for the module that wraps the GroundTruth location ad service, which is not served here (see StandInModule).
package com.mirabex.tunekast3.modules;

public class GroundTruthModule extends StandInModule {
}
