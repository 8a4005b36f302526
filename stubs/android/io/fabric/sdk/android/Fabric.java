// Stand-in (stubs/): Fabric/Crashlytics is not served; crash reporting is a service not rebuilt here.
// Starts no kit and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
