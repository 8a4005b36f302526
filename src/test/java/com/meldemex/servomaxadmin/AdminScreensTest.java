/*
 * Drives the admin screens end to end through the stub server. It books a job and follows it into
 * the assigned list and the dashboard count, checks the booking form's validation order, and
 * covers service history, the AMC and warranty date search, the technician list and enquiry
 * search. The static helpers pickCustomer, settle, choose, date, rows and texts carry out the
 * dialog steps and turn list rows into strings. Most of them must run on a screen whose request
 * has shown a progress dialog.
 */
package com.meldemex.servomaxadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class AdminScreensTest extends TestBase {

    /**
     * List rows and the stored CompDate use dd/MM/yyyy. The AMC from-date label uses dd-MM-yyyy
     * instead (see amcSearchStartsOnThisMonthsWarrantiesAndKeepsToTheDates).
     */
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Test
    public void bookedComplaintShowsInAssignedListAndDashboardCount() throws Exception {
        signIn("1", "admin");
        adminHomeActivity home = open(adminHomeActivity.class);
        settle();
        // The count is read after settle, so it reflects the loaded data before the booking. The
        // final check expects exactly one more.
        int before = Integer.parseInt(text(home, R.id.txt_report_comp_in_progress));
        click(home, R.id.ly_book_complain);
        // The booking screen is built from the intent home started. On creation it starts the
        // customer picker itself, which pickCustomer then handles.
        adminBookComplainActivity book = open(adminBookComplainActivity.class, nextStarted(home));
        pickCustomer(book, "Meera");
        assertEquals("Meera Joshi - 9100000003", text(book, R.id.txt_customer_value));
        choose(book, R.id.ly_type, "Complaint");
        type(book, R.id.edt_problem, "Gas leak");
        type(book, R.id.edt_model, "Split AC 2T");
        LocalDate day = LocalDate.now().plusDays(3);
        date(book, R.id.ly_date, day);
        choose(book, R.id.ly_technician, "Tina Technician");
        click(book, R.id.btn_submit);
        waitFor(book::isFinishing);
        assertEquals("Booked successfully!", lastToast());
        JSONObject job = StubServer.table("jobs").getJSONObject(StubServer.table("jobs").length() - 1);
        // One string covers four fields: customer 3, type 1 (Complaint), technician 4 (Tina
        // Technician) and a CompDate three days ahead in dd/MM/yyyy.
        assertEquals("3/1/4/" + day.format(DMY), job.get("CustomerId") + "/" + job.get("Type") + "/" + job.get("AssignedToID") + "/" + job.get("CompDate"));

        click(home, R.id.ly_assigned_complaints);
        complainListActivity list = open(complainListActivity.class, nextStarted(home));
        settle();
        // The trailing "|" comes from texts joining a further non-empty text, so contains matches
        // only the start of the row.
        assertTrue(rows(list.findViewById(R.id.lv_complain)).contains("Meera Joshi|Complaint No./Date : " + job.get("CompNo") + " / " + day.format(DMY) + "|"));
        // A fresh home instance is opened so its counters are loaded again after the booking.
        adminHomeActivity again = open(adminHomeActivity.class);
        settle();
        assertEquals(before + 1, Integer.parseInt(text(again, R.id.txt_report_comp_in_progress)));
    }

    @Test
    public void bookingChecksEachFieldInFormOrderAndNeedsACustomer() throws Exception {
        signIn("1", "admin");
        adminBookComplainActivity cancelled = open(adminBookComplainActivity.class);
        // The booking screen starts the picker for a result as soon as it opens. Backing out of
        // the picker and delivering RESULT_CANCELED without a tapped row makes the booking screen
        // finish.
        Intent req = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        click(open(adminSearchCustomerActivity.class, req), R.id.ly_back);
        shadowOf(cancelled).receiveResult(req, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());

        adminBookComplainActivity book = open(adminBookComplainActivity.class);
        pickCustomer(book, "Ravi");
        // The job count is recorded so the last assertion can show that no failed submit stored a
        // row.
        int jobs = StubServer.table("jobs").length();
        click(book, R.id.btn_submit);
        // Each submit reports only the first missing field: type, problem, model, date, then
        // technician. Each field is filled just after its message is seen.
        assertEquals("Please select type", lastToast());
        choose(book, R.id.ly_type, "Service");
        click(book, R.id.btn_submit);
        assertEquals("Please enter problem", lastToast());
        type(book, R.id.edt_problem, "Yearly service");
        click(book, R.id.btn_submit);
        assertEquals("Please enter model", lastToast());
        type(book, R.id.edt_model, "Split AC 1.5T");
        click(book, R.id.btn_submit);
        assertEquals("Please select date", lastToast());
        date(book, R.id.ly_date, LocalDate.now());
        click(book, R.id.btn_submit);
        assertEquals("Please select technician", lastToast());
        assertEquals(jobs, StubServer.table("jobs").length());
        assertFalse(book.isFinishing());
    }

    @Test
    public void serviceHistoryListsThePickedCustomersJobs() throws Exception {
        signIn("1", "admin");
        adminServiceHistoryActivity history = open(adminServiceHistoryActivity.class);
        pickCustomer(history, "Sunrise");
        assertEquals("Sunrise Offices - 9100000002", text(history, R.id.txt_customer_name));
        // The rows string is passed as the assertion message, so a failure prints what the list
        // actually held.
        String rows = rows(history.findViewById(R.id.lv_history));
        assertTrue(rows, rows.contains("|Problem : Noise from outdoor unit|Status : Closed"));
        assertTrue(rows, rows.contains("Service No./Date : 104 / "));
        assertFalse(rows, rows.contains("AC not cooling"));
    }

    @Test
    public void amcSearchListsContractsOfTheTypeRenewingInRange() throws Exception {
        signIn("1", "admin");
        adminAMCActivity amc = open(adminAMCActivity.class);
        settle();
        LocalDate today = LocalDate.now();
        date(amc, R.id.ly_from_date, today);
        date(amc, R.id.ly_to_date, today.plusDays(15));
        choose(amc, R.id.ly_type, "AMC");
        click(amc, R.id.btn_search);
        settle();
        // Exact equality also fixes the row order. Only these two AMC contracts, one due today and
        // one in ten days, fall within today to today plus 15.
        assertEquals("Sunrise Offices|Cassette AC 2T|" + today.format(DMY) + "\nMeera Joshi|Split AC 1T|"
                + today.plusDays(10).format(DMY) + "\n", rows(amc.findViewById(R.id.lv_contracts)));
    }

    @Test
    public void amcSearchStartsOnThisMonthsWarrantiesAndKeepsToTheDates() throws Exception {
        signIn("1", "admin");
        adminAMCActivity amc = open(adminAMCActivity.class);
        settle();
        LocalDate today = LocalDate.now();
        // Without any search, the screen starts from the first of this month and lists warranties,
        // so Ravi's warranty due today shows and the Sunrise AMC does not.
        assertEquals(today.withDayOfMonth(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(amc, R.id.txt_from_date_value));
        String rows = rows(amc.findViewById(R.id.lv_contracts));
        assertTrue(rows, rows.contains("Ravi Patel|Split AC 1.5T|" + today.format(DMY)));
        assertFalse(rows, rows.contains("Sunrise"));

        // Moving the from-date to tomorrow drops the Sunrise AMC due today, which leaves only
        // Meera's, due in ten days.
        date(amc, R.id.ly_from_date, today.plusDays(1));
        date(amc, R.id.ly_to_date, today.plusDays(10));
        choose(amc, R.id.ly_type, "AMC");
        click(amc, R.id.btn_search);
        settle();
        assertEquals("Meera Joshi|Split AC 1T|" + today.plusDays(10).format(DMY) + "\n", rows(amc.findViewById(R.id.lv_contracts)));

        // With the same dates, the In Warranty type finds nothing. The no-result text is shown and
        // the list is hidden.
        choose(amc, R.id.ly_type, "In Warranty");
        click(amc, R.id.btn_search);
        settle();
        assertTrue(shown(amc.findViewById(R.id.txt_no_result_found)));
        assertFalse(shown(amc.findViewById(R.id.lv_contracts)));
    }

    @Test
    public void technicianListOpensTrackingHistoryAndMap() throws Exception {
        signIn("1", "admin");
        technicianListActivity techs = open(technicianListActivity.class);
        settle();
        ListView lv = techs.findViewById(R.id.lv_technician);
        assertEquals("Tarun Technician|9000000003\nTina Technician|9000000004\n", rows(lv));
        // Row 1 is Tina, so the tracking screen receives her id "4", her name and her photo path
        // as string extras.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent next = nextStarted(techs);
        assertEquals(trackingHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4|Tina Technician|images/employee.png", next.getStringExtra("userId") + "|"
                + next.getStringExtra("name") + "|" + next.getStringExtra("photo"));
        click(techs, R.id.ly_map);
        assertEquals(adminTrackTechnicianActivity.class.getName(), nextStarted(techs).getComponent().getClassName());
    }

    @Test
    public void enquirySearchListsMatches() throws Exception {
        signIn("1", "admin");
        adminSearchEnquiryActivity search = open(adminSearchEnquiryActivity.class);
        type(search, R.id.edt_keyword, "purifier");
        click(search, R.id.btn_search);
        settle();
        assertEquals("Enquiry No./Date : E-1001 / " + LocalDate.now().minusDays(5).format(DMY)
                + "|Meera Joshi - 9100000003|Enquiry for : Water purifier installation|Status : Open\n",
                rows(search.findViewById(R.id.lv_enquiry)));
    }

    @Test
    public void enquirySearchRefusesEmptyKeywordAndSaysNoResult() throws Exception {
        signIn("1", "admin");
        adminSearchEnquiryActivity search = open(adminSearchEnquiryActivity.class);
        type(search, R.id.edt_keyword, "  ");
        click(search, R.id.btn_search);
        assertEquals("Please enter keyword", lastToast());
        // No dialog at all after the rejected keyword shows that the check runs before any request
        // starts its progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
        type(search, R.id.edt_keyword, "refrigerator");
        click(search, R.id.btn_search);
        settle();
        assertTrue(shown(search.findViewById(R.id.txt_no_result_found)));
        assertFalse(shown(search.findViewById(R.id.lv_enquiry)));
    }

    /** Drives the customer picker the caller started and hands its first row back. */
    static void pickCustomer(Activity caller, String keyword) throws Exception {
        // Takes the picker request the caller already started. The assertion checks it was started
        // in picker mode, not direct search.
        ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
        assertFalse(req.intent.getBooleanExtra("isSearchDirect", true));
        adminSearchCustomerActivity picker = open(adminSearchCustomerActivity.class, req.intent);
        type(picker, R.id.edt_address, keyword);
        click(picker, R.id.btn_search_customer);
        settle();
        ListView lv = picker.findViewById(R.id.lv_customer);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertTrue(picker.isFinishing());
        // The same RESULT_CANCELED that closes the booking screen when nothing was tapped does not
        // close it here, after a row was tapped. The caller's reaction therefore follows the tap,
        // not this code. settle then waits for any request the caller starts in response.
        shadowOf(caller).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        settle();
    }

    /** Waits until the latest dialog (the request's progress dialog) is gone. */
    static void settle() throws Exception {
        // Only the latest dialog is checked. Callers use this right after an action that shows a
        // progress dialog, so a dialog shown earlier and still open is not seen.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static void choose(Activity activity, int id, String item) {
        click(activity, id);
        // Opens the list dialog and clicks every row whose text equals item. If nothing matches,
        // nothing is clicked. Idling the main looper then runs the callbacks the click posted.
        ListView lv = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void date(Activity activity, int id, LocalDate day) {
        click(activity, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so March (3) is passed as 2.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The date takes effect only when the positive button is pressed, and idling runs what
        // that press posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of each row, joined by "|", one row a line. */
    static String rows(ListView lv) {
        StringBuilder b = new StringBuilder();
        // The adapter is checked on every pass, so a list without an adapter gives an empty string
        // rather than an exception.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            b.append(texts(lv.getAdapter().getView(i, null, lv))).append('\n');
        }
        return b.toString();
    }

    /**
     * A TextView, including a Button, returns its own text even when empty. A group joins its
     * children's non-empty texts with "|", and nested groups flatten into one string, such as
     * "Meera Joshi|Complaint No./Date : ...". Any other leaf view gives "".
     */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (t.length() > 0) {
                b.append(b.length() > 0 ? "|" : "").append(t);
            }
        }
        return b.toString();
    }
}
