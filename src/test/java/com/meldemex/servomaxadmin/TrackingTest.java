/*
 * Robolectric tests check the admin's tracking screens: the history list of one technician's GPS
 * points, and the map with one marker for each technician who has a position. The map's markers
 * are read through MapFragment.getMap, and the list's rows only exist once the test has measured
 * and laid out the RecyclerView.
 */
package com.meldemex.servomaxadmin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TrackingTest extends TestBase {

    @Test
    public void historyShowsTheTechniciansGpsPoints() throws Exception {
        signIn("1", "admin");
        // The technician is passed as userId 3 along with a display name and a photo path relative
        // to the server.
        Intent in = new Intent().putExtra("userId", "3").putExtra("name", "Tarun Technician").putExtra("photo", "images/employee.png");
        trackingHistoryActivity a = open(trackingHistoryActivity.class, in);
        RecyclerView rv = a.findViewById(R.id.rv_track_history);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals("Tarun Technician", text(a, R.id.txt_user_name));
        assertEquals(2, rv.getAdapter().getItemCount());
        // Without this measure and layout pass the RecyclerView has no child views, and getChildAt
        // would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        assertEquals("Navrangpura, Ahmedabad", ((TextView) rv.getChildAt(0).findViewById(R.id.txt_address)).getText().toString());
        assertEquals("Satellite, Ahmedabad", ((TextView) rv.getChildAt(1).findViewById(R.id.txt_address)).getText().toString());
    }

    @Test
    public void mapPutsOneMarkerPerTechnicianWithAPosition() throws Exception {
        signIn("1", "admin");
        ActivityController<adminTrackTechnicianActivity> c = Robolectric.buildActivity(adminTrackTechnicianActivity.class).setup();
        // This is the map's own marker list, so it grows as markers are added and the wait below
        // sees them.
        List<MarkerOptions> markers = ((MapFragment) c.get().getFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers();
        waitFor(() -> markers.size() > 0);
        // Exactly two markers are expected, one for each technician with a position in the seed
        // data.
        assertEquals(2, markers.size());
        assertEquals("Tarun Technician - 9000000003", markers.get(0).getTitle());
        // Latitude is compared within 1e-6, since it is a double.
        assertEquals(23.012, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals("Tina Technician - 9000000004", markers.get(1).getTitle());
        c.pause();
    }
}
