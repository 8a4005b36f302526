// Stand-in (stubs/): Fabric/Crashlytics is not served; crash reporting is a service not rebuilt here.
package com.crashlytics.android;

public class Crashlytics {
}
