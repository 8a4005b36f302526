/*
 * Exercises the admin dashboard against the stub server. Each test signs in as admin user "1" and
 * opens the home screen through openHome, which ComplainListTest also uses. The first test adds
 * rows to the stub "jobs" table before opening and compares every counter text. The second checks
 * which screen each tile starts and the type, status and user extras each list tile sends. The
 * third logs out from the slide menu and reads the stored login preferences back.
 */
package com.meldemex.servomaxadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.servomaxadmin.util.PrefHelper;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.StubServer;

public class AdminHomeTest extends TestBase {

    /**
     * The order here must match the expected list in countersShowStoredJobs, because position i of
     * that list is compared with the view at COUNTERS[i].
     */
    static final int[] COUNTERS = {R.id.txt_report_pending_comp, R.id.txt_report_comp_in_progress, R.id.txt_report_comp_closed,
            R.id.txt_report_pending_ser, R.id.txt_report_ser_closed, R.id.txt_report_pending_ir, R.id.txt_amc_due,
            R.id.txt_warranty_due, R.id.txt_report_req_quote};

    /**
     * Only txt_report_req_quote is polled until it holds digits. The other counters are read after
     * this single wait, so they are expected to be filled by then too.
     */
    static adminHomeActivity openHome() throws Exception {
        signIn("1", "admin");
        adminHomeActivity home = open(adminHomeActivity.class);
        waitFor(() -> text(home, R.id.txt_report_req_quote).matches("\\d+"));
        return home;
    }

    @Test
    public void countersShowStoredJobs() throws Exception {
        // Each pair is {Type, Status}. They are stored before the screen opens, so the expected
        // counts are the seeded table plus these four rows.
        int[][] added = {{1, 1}, {1, 1}, {2, 1}, {2, 4}};
        for (int[] job : added) {
            StubServer.table("jobs").put(new JSONObject().put("Type", job[0]).put("Status", job[1]));
        }
        adminHomeActivity home = openHome();
        String[] shown = new String[COUNTERS.length];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = text(home, COUNTERS[i]);
        }
        assertEquals(Arrays.asList("3", "1", "1", "2", "1", "1", "1", "1", "1"), Arrays.asList(shown));
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        adminHomeActivity home = openHome();
        int[] tiles = {R.id.ly_search_customer, R.id.ly_book_complain, R.id.ly_service_detail, R.id.ly_search_warranty,
                R.id.ly_track_technician, R.id.ly_send_notification};
        Class<?>[] screens = {adminSearchCustomerActivity.class, adminBookComplainActivity.class, adminServiceHistoryActivity.class,
                adminAMCActivity.class, technicianListActivity.class, adminSearchEnquiryActivity.class};
        // Tiles and screens are paired by index. nextStarted takes the next started intent, so
        // each click is checked against its own start.
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
        int[] lists = {R.id.ly_pending_complaints, R.id.ly_assigned_complaints, R.id.ly_pending_services, R.id.ly_assigned_services};
        // Each pair is {complain_type, complain_status} for the tile at the same index, so
        // ly_assigned_services sends type 2 and status 2. uType 1 and uId "1" follow from
        // signIn("1", "admin").
        int[][] typeStatus = {{1, 1}, {1, 2}, {2, 1}, {2, 2}};
        for (int i = 0; i < lists.length; i++) {
            click(home, lists[i]);
            Intent next = nextStarted(home);
            assertEquals(complainListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(typeStatus[i][0], next.getIntExtra("complain_type", 0));
            assertEquals(typeStatus[i][1], next.getIntExtra("complain_status", 0));
            assertEquals(1, next.getIntExtra("uType", 0));
            assertEquals("1", next.getStringExtra("uId"));
        }
    }

    @Test
    public void drawerLogoutClearsLoginAndShowsRoleChoice() throws Exception {
        adminHomeActivity home = openHome();
        click(home, R.id.ly_menu);
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        // The drawer has five entries and Logout is the last one, at index 4. The click passes a
        // null view, so only the position drives the handler.
        assertEquals(5, drawer.getAdapter().getCount());
        assertEquals("Logout", ((TextView) drawer.getAdapter().getView(4, null, drawer).findViewById(R.id.txt_title)).getText());
        drawer.performItemClick(null, 4, 4);
        assertEquals(userTypeSelectActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        // After logout, each key reads back as the default passed in, which shows the stored login
        // was removed.
        assertEquals("", PrefHelper.getString(PrefHelper.PREF_KEY_ID, ""));
        assertEquals("", PrefHelper.getString(PrefHelper.PREF_USER_TYPE, ""));
        assertEquals(false, PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false));
    }
}
