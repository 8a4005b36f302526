/*
 * Tests the complaint and service list screen as opened from the admin and technician homes.
 * openList waits for the list adapter, rows reduces each row to "date status", and technicianList
 * signs in as a technician and opens a tile's list. One test follows a pending complaint through
 * the detail screen, sets it on hold and returns to the list. The other checks that each list
 * holds only the jobs of its type, status and signed-in user, and shows the no-result view when
 * empty.
 */
package com.meldemex.servomaxadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.servomaxadmin.model.complainItem;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ComplainListTest extends TestBase {

    private static complainListActivity openList(Intent intent) throws Exception {
        complainListActivity list = open(complainListActivity.class, intent);
        // A non-null adapter is the signal that the list request has finished.
        waitFor(() -> ((ListView) list.findViewById(R.id.lv_complain)).getAdapter() != null);
        return list;
    }

    private static List<String> rows(complainListActivity list) {
        ListView lv = (ListView) list.findViewById(R.id.lv_complain);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Each row becomes its date text and status text joined by one space, for example
            // "Complaint No./Date : 101 / <date> PENDING".
            rows.add(((TextView) row.findViewById(R.id.txt_date)).getText() + " " + ((TextView) row.findViewById(R.id.txt_status)).getText());
        }
        return rows;
    }

    /**
     * Gives today plus offset days in dd/MM/yyyy, so day(-2) is the day before yesterday.
     */
    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    private static complainListActivity technicianList(String techId, int tile) throws Exception {
        signIn(techId, "technician");
        technicianHomeActivity home = open(technicianHomeActivity.class);
        click(home, tile);
        return openList(nextStarted(home));
    }

    @Test
    public void pendingComplaintRowOpensDetailAndBackShowsTheNewStatus() throws Exception {
        adminHomeActivity home = AdminHomeTest.openHome();
        click(home, R.id.ly_pending_complaints);
        // The controller is kept so the list can later be paused, stopped and restarted as if the
        // user left it and came back.
        ActivityController<complainListActivity> screen = Robolectric.buildActivity(complainListActivity.class, nextStarted(home)).setup();
        complainListActivity list = screen.get();
        waitFor(() -> ((ListView) list.findViewById(R.id.lv_complain)).getAdapter() != null);
        assertEquals("Pending Complaints", text(list, R.id.txt_title));
        assertEquals(List.of("Complaint No./Date : 101 / " + day(-2) + " PENDING"), rows(list));
        ListView lv = (ListView) list.findViewById(R.id.lv_complain);
        lv.performItemClick(null, 0, 0);
        Intent detail = nextStarted(list);
        assertEquals(technicianComplainDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole job as a serialized complainItem, including the
        // customer id and OTP that the detail screen reads.
        complainItem item = (complainItem) detail.getSerializableExtra("complainDetail");
        assertEquals("101", item.getComplainNumber());
        assertEquals("1", item.getCustomerItemObj().getId());
        assertEquals("1111", item.getCustomerOTP());
        assertEquals(1, detail.getIntExtra("complainType", 0));

        // The list is sent to the background before the detail screen opens, as it would be on a
        // real transition.
        screen.pause().stop();
        technicianComplainDetailActivity job = open(technicianComplainDetailActivity.class, detail);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ravi Patel", text(job, R.id.edt_comp_by));
        click(job, R.id.edt_status);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        type(job, R.id.edt_work_desc, "Customer out of town");
        click(job, R.id.btn_submit);
        waitFor(() -> job.isFinishing());
        // Restarting the list makes it reload, so the job that is now on hold leaves the pending
        // list. The wait is for it to become empty.
        screen.restart().start().resume();
        waitFor(() -> rows(list).isEmpty());
        click(home, R.id.ly_assigned_complaints);
        assertEquals("Complaint No./Date : 101 / " + day(-2) + " HOLD", rows(openList(nextStarted(home))).get(0));
    }

    @Test
    public void listsFilterByStatusTypeAndUser() throws Exception {
        adminHomeActivity home = AdminHomeTest.openHome();
        click(home, R.id.ly_assigned_services);
        complainListActivity list = openList(nextStarted(home));
        assertEquals("Assigned Services", text(list, R.id.txt_title));
        List<String> rows = rows(list);
        // The admin sees both assigned services, 105 then 106.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("Service No./Date : 105 ") && rows.get(1).startsWith("Service No./Date : 106 "));
        click(home, R.id.ly_pending_services);
        assertTrue(rows(openList(nextStarted(home))).get(0).startsWith("Service No./Date : 104 "));
        // Technician 3 sees only service 106 of those two. Technician 4 has no assigned
        // complaints, so the list is empty and the no-result view shows.
        assertEquals(List.of("Service No./Date : 106 / " + day(-1) + " ASSIGNED"), rows(technicianList("3", R.id.ly_assigned_services)));
        assertTrue(rows(technicianList("3", R.id.ly_assigned_complaints)).get(0).startsWith("Complaint No./Date : 102 "));
        complainListActivity empty = technicianList("4", R.id.ly_assigned_complaints);
        assertTrue(rows(empty).isEmpty());
        assertTrue(shown(empty.findViewById(R.id.txt_no_result_found)));
    }
}
