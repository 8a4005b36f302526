// Stand-in (stubs/): Fabric/Crashlytics is not served; crash reporting is a service not rebuilt here.
// Keeps the kits it is started with and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Object[] kits = new Object[0];

    public static void with(Context context, Object... startedKits) {
        kits = startedKits;
    }
}
