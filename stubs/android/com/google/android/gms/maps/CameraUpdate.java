// Stand-in (stubs/): Google Maps is not served without Google Play services.
package com.google.android.gms.maps;

public class CameraUpdate {
}
