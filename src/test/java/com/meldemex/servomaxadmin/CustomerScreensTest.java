/*
 * Tests the customer side: the dashboard reached through the start screen, booking a complaint,
 * and job history with its detail screen. A @Before step signs in customer "1" and stores the name
 * and mobile the dashboard shows. The helpers next, dashboard and tile move between screens by
 * asserting and opening each started intent. fillBooking fills the booking form, and loadedList
 * and rowWith find history rows by their problem text. Booking results are read back from the stub
 * server's "jobs" table.
 */
package com.meldemex.servomaxadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.servomaxadmin.util.PrefHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class CustomerScreensTest extends TestBase {

    @Before
    public void signInCustomer() {
        signIn("1", "customer");
        PrefHelper.setString(PrefHelper.PREF_KEY_NAME, "Ravi Patel");
        PrefHelper.setString(PrefHelper.PREF_KEY_MOBILE, "9100000001");
    }

    /**
     * Fails unless the next started intent targets type, then opens that screen with the same
     * intent, so extras pass through.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent in = nextStarted(from);
        assertEquals(type.getName(), in.getComponent().getClassName());
        return open(type, in);
    }

    private static customerDashBoardActivity dashboard() {
        letsStartNowActivity start = open(letsStartNowActivity.class);
        click(start, R.id.btn_start_now);
        return next(start, customerDashBoardActivity.class);
    }

    /**
     * Every call builds a new dashboard from the start screen before clicking the tile.
     */
    private static <T extends Activity> T tile(int id, Class<T> type) {
        customerDashBoardActivity home = dashboard();
        click(home, id);
        return next(home, type);
    }

    private static ListView loadedList(customerJobHistoryActivity history) throws Exception {
        final ListView lv = (ListView) history.findViewById(R.id.lv_complain);
        // Waits both for the adapter and for the progress dialog to close. populateItems then
        // creates child views, which rowWith reads through getChildAt.
        waitFor(() -> lv.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(lv).populateItems();
        return lv;
    }

    /**
     * Matches the full text "Problem : " plus the given text, and fails the test with an
     * AssertionError when no child row matches.
     */
    private static View rowWith(ListView lv, String text) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView desc = (TextView) lv.getChildAt(i).findViewById(R.id.txt_desc);
            if (desc.getText().toString().equals("Problem : " + text)) return lv.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static customerBookComplainActivity fillBooking(String problem, String model, int typeIndex) {
        customerBookComplainActivity book = tile(R.id.ly_book_complaint, customerBookComplainActivity.class);
        type(book, R.id.edt_problem, problem);
        type(book, R.id.edt_model, model);
        // A negative typeIndex leaves the type dialog unopened, so the type stays unselected.
        // Index 0 is "Complaint".
        if (typeIndex >= 0) {
            click(book, R.id.ly_type);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(dialog.getListView()).performItemClick(typeIndex);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return book;
    }

    @Test
    public void dashboardShowsCustomerAndTilesOpenScreens() {
        customerDashBoardActivity home = dashboard();
        assertEquals("Ravi Patel", text(home, R.id.txt_name));
        assertEquals("9100000001", text(home, R.id.txt_mobile));
        int[] tiles = {R.id.ly_book_complaint, R.id.ly_job_history, R.id.ly_todays_offers, R.id.ly_request_quote};
        Class<?>[] screens = {customerBookComplainActivity.class, customerJobHistoryActivity.class,
                customerTodaysOffersActivity.class, customerRequestQuoteActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
    }

    @Test
    public void bookedComplaintIsStoredAndShownInHistory() throws Exception {
        final customerBookComplainActivity book = fillBooking("Remote not working", "Split AC 2T", 0);
        assertEquals("Complaint", text(book, R.id.txt_type_value));
        click(book, R.id.btn_submit);
        waitFor(() -> book.isFinishing());
        assertEquals("Complaint booked successfully!", lastToast());
        JSONArray jobs = StubServer.table("jobs");
        JSONObject job = jobs.getJSONObject(jobs.length() - 1);
        assertEquals("1", job.optString("CustomerId"));
        assertEquals(1, job.optInt("Type"));
        assertEquals("Split AC 2T", job.optString("Model"));

        ListView lv = loadedList(tile(R.id.ly_job_history, customerJobHistoryActivity.class));
        // The customer's history holds three rows after the booking, one of them the new job.
        assertEquals(3, lv.getChildCount());
        View row = rowWith(lv, "Remote not working");
        assertEquals("PENDING", ((TextView) row.findViewById(R.id.txt_status)).getText().toString());
    }

    @Test
    public void bookingChecksInOrderAndFailureKeepsScreen() throws Exception {
        // Each case gives the problem, the model, the type index and the expected toast. The
        // customer form checks problem, then model, then type.
        String[][] cases = {{"", "M1", "0", "Please enter problem"}, {"P1", "", "0", "Please enter model"},
                {"P1", "M1", "-1", "Please select type"}};
        for (String[] c : cases) {
            customerBookComplainActivity book = fillBooking(c[0], c[1], Integer.parseInt(c[2]));
            click(book, R.id.btn_submit);
            assertEquals(c[3], lastToast());
            assertFalse(book.isFinishing());
        }
        int before = StubServer.table("jobs").length();
        // Booking for customer "999" ends in the error toast. The screen stays open and no job is
        // stored.
        signIn("999", "customer");
        final customerBookComplainActivity book = fillBooking("P1", "M1", 1);
        click(book, R.id.btn_submit);
        waitFor(() -> "There is some problem. Please try again later!".equals(lastToast()));
        assertFalse(book.isFinishing());
        assertEquals(before, StubServer.table("jobs").length());
    }

    @Test
    public void historyRowOpensJobDetail() throws Exception {
        customerJobHistoryActivity history = tile(R.id.ly_job_history, customerJobHistoryActivity.class);
        ListView lv = loadedList(history);
        // The click goes to ly_detail inside the row, not to the list item, because that view
        // opens the detail screen.
        rowWith(lv, "Water leaking from indoor unit").findViewById(R.id.ly_detail).performClick();
        customerJobDetailActivity detail = next(history, customerJobDetailActivity.class);
        assertEquals("Complaint Detail", text(detail, R.id.txt_title));
        assertTrue(text(detail, R.id.txt_comp_no).startsWith("Complaint No./Date : 102 / "));
        assertEquals("Problem : Water leaking from indoor unit", text(detail, R.id.txt_desc));
        assertEquals("Model : Window AC 1T", text(detail, R.id.txt_model));
        assertEquals("Status : ASSIGNED", text(detail, R.id.txt_status));
        assertEquals("Technician : Tarun Technician - 9000000003", text(detail, R.id.txt_tech_name));

        // Switching to the assigned-services tab reloads the list, so loadedList waits and
        // populates again before rows are searched.
        click(history, R.id.ly_assigned_services);
        lv = loadedList(history);
        rowWith(lv, "Yearly service").findViewById(R.id.ly_detail).performClick();
        detail = next(history, customerJobDetailActivity.class);
        assertEquals("Service Detail", text(detail, R.id.txt_title));
        assertTrue(text(detail, R.id.txt_comp_no).startsWith("Service No./Date : 106 / "));
    }
}
