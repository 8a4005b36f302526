// Stand-in (stubs/): Google Maps is not served without Google Play services.
// Draws nothing: keeps the markers it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
