// Stand-in for the module that wraps the Amazon S3 upload service, which is not served here (see StandInModule).
package com.mirabex.tunekast3.modules;

public class AmazonS3Module extends StandInModule {
}
