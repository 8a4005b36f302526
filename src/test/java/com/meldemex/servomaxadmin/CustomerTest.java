/*
 * Robolectric tests of the customer screens: job history with its two tabs and row actions, the
 * feedback dialog, today's offers and the quote request form. Each test starts as customer 1 and
 * opens a screen. It then uses waitFor so the asynchronous server reply can land before it checks
 * views, started intents, toasts and the rows the StubServer tables received. Several steps wait
 * for a different adapter object, because a reload in these screens installs a new adapter.
 */
package com.meldemex.servomaxadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.servomaxadmin.dialogs.customerFeedbackDialog;
import com.meldemex.servomaxadmin.util.PrefHelper;

import android.support.v7.widget.RecyclerView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class CustomerTest extends TestBase {

    /**
     * Runs before every test: signs in as customer 1 and stores a name and mobile in preferences,
     * which the job history header is expected to show.
     */
    @Before
    public void customer() {
        signIn("1", "customer");
        PrefHelper.setString(PrefHelper.PREF_KEY_NAME, "Ravi Patel");
        PrefHelper.setString(PrefHelper.PREF_KEY_MOBILE, "9100000001");
    }

    /**
     * Builds row i straight from the adapter with no recycled view, so it reflects the adapter's
     * current data even though the list was never laid out.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /** Visible itself and in every parent up to the row. */
    private static boolean visibleIn(View root, int id) {
        // Walks from the found view up the parent chain and stops at root, so root's own
        // visibility is not checked. The id must exist under root; if it is root's own id, the
        // loop never runs and the result is true.
        for (View v = root.findViewById(id); v != root; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    /**
     * The id must name a TextView inside the row, or the cast fails.
     */
    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A RecyclerView creates its child views only during layout, so without this fixed 480 by 1600
     * pixel pass getChildCount stays 0.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
    }

    @Test
    public void jobHistoryTabsAndRowActions() throws Exception {
        customerJobHistoryActivity a = open(customerJobHistoryActivity.class);
        ListView lv = a.findViewById(R.id.lv_complain);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("Ravi Patel", text(a, R.id.txt_name));
        assertEquals("Complaint Job History", text(a, R.id.txt_title));
        assertEquals(2, lv.getAdapter().getCount());
        // Kept so the wait below can tell when the service tab has replaced it with a new adapter.
        ListAdapter complaints = lv.getAdapter();
        click(a, R.id.ly_assigned_services);
        waitFor(() -> lv.getAdapter() != complaints);
        assertEquals("Service Job History", text(a, R.id.txt_title));
        assertEquals(1, lv.getAdapter().getCount());
        View r = row(lv, 0);
        assertTrue(rowText(r, R.id.txt_date).startsWith("Service No./Date : 106 / "));
        assertEquals("Technician : Tarun Technician - 9000000003", rowText(r, R.id.txt_tech_name));
        r.findViewById(R.id.btn_view_photo).performClick();
        Intent photo = nextStarted(a);
        assertEquals(fullImageActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("img").endsWith("/images/employee.png"));
        r.findViewById(R.id.img_call).performClick();
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:9000000003", call.getDataString());
        r.findViewById(R.id.ly_detail).performClick();
        Intent detail = nextStarted(a);
        assertEquals(customerJobDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A row from the service tab passes type 2 to the detail screen, along with the job itself
        // as a serializable extra.
        assertEquals(2, detail.getIntExtra("complainType", 0));
        assertNotNull(detail.getSerializableExtra("complainDetail"));
    }

    @Test
    public void jobWithoutCustomerInTheReplyShowsItsRow() throws Exception {
        // Dropping the first customers row leaves the job reply without its customer; the row must
        // still be built, with an empty name instead of a failure.
        StubServer.table("customers").remove(0);
        customerJobHistoryActivity a = open(customerJobHistoryActivity.class);
        ListView lv = a.findViewById(R.id.lv_complain);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("", rowText(row(lv, 0), R.id.txt_name));
    }

    @Test
    public void feedbackIsRefusedEmptySavedAndThenReadOnly() throws Exception {
        customerJobHistoryActivity a = open(customerJobHistoryActivity.class);
        ListView lv = a.findViewById(R.id.lv_complain);
        waitFor(() -> lv.getAdapter() != null);
        // visibleIn is used because a hidden parent hides the button just as well; job row 0
        // offers no feedback, and row 1 does.
        assertFalse(visibleIn(row(lv, 0), R.id.btn_drop_feedback));
        View r = row(lv, 1);
        assertTrue(visibleIn(r, R.id.btn_drop_feedback));
        r.findViewById(R.id.btn_drop_feedback).performClick();
        customerFeedbackDialog d = (customerFeedbackDialog) ShadowDialog.getLatestDialog();
        d.txt_submit.performClick();
        assertEquals("Please select rating or enter remark", lastToast());
        assertTrue(d.isShowing());
        d.findViewById(R.id.rate_4).performClick();
        d.edt.setText("Prompt visit");
        ListAdapter before = lv.getAdapter();
        d.txt_submit.performClick();
        // A saved feedback reloads the list, which shows up as a new adapter.
        waitFor(() -> lv.getAdapter() != before);
        // Reads entry 1 of the feedback table, where this submission is expected; CompNo 102 ties
        // it to list row 1.
        JSONObject saved = StubServer.table("feedback").getJSONObject(1);
        assertEquals(102, saved.getInt("CompNo"));
        assertEquals(4, saved.getInt("Rating"));
        assertEquals("Prompt visit", saved.getString("Feedback"));
        // The row is rebuilt from the new adapter, and its button now opens a fresh dialog that is
        // read-only: remark filled in, submit gone, text not focusable, ratings disabled.
        row(lv, 1).findViewById(R.id.btn_drop_feedback).performClick();
        customerFeedbackDialog shown = (customerFeedbackDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown != d);
        assertEquals("Prompt visit", shown.edt.getText().toString());
        assertEquals(View.GONE, shown.txt_submit.getVisibility());
        assertFalse(shown.edt.isFocusable());
        assertFalse(shown.findViewById(R.id.rate_1).isEnabled());
    }

    @Test
    public void todaysOffersShowOneRowPerOfferWithItsImage() throws Exception {
        customerTodaysOffersActivity a = open(customerTodaysOffersActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_offers);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        layout(rv);
        assertEquals(2, rv.getChildCount());
        waitFor(() -> {
            // Each poll advances the main looper's clock by 100 ms, so delayed posts such as
            // image-load callbacks run before both drawables are checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) rv.getChildAt(0).findViewById(R.id.img_offer)).getDrawable() != null
                    && ((ImageView) rv.getChildAt(1).findViewById(R.id.img_offer)).getDrawable() != null;
        });
    }

    @Test
    public void offersDialogClosesWithTheScreen() throws Exception {
        ActivityController<customerTodaysOffersActivity> offers;
        // Setup through destroy, and the check that the dialog opened by setup is closed, all run
        // while holding the StubServer class monitor.
        synchronized (StubServer.class) {
            offers = Robolectric.buildActivity(customerTodaysOffersActivity.class).setup();
            offers.pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // After the monitor is released, the reply still fills the list of the destroyed screen,
        // and the test waits for it.
        RecyclerView rv = offers.get().findViewById(R.id.rv_offers);
        waitFor(() -> rv.getAdapter() != null);
    }

    @Test
    public void quoteRefusedWithoutContactPersonThenStoredAndScreenCloses() throws Exception {
        customerRequestQuoteActivity a = open(customerRequestQuoteActivity.class);
        type(a, R.id.edt_contact_no, "9100000077");
        click(a, R.id.btn_submit);
        waitFor(() -> "Please enter contact person and contact number".equals(lastToast()));
        assertFalse(a.isFinishing());
        // The quotes table still holds only its one earlier entry, so the refused submit stored
        // nothing.
        assertEquals(1, StubServer.table("quotes").length());
        type(a, R.id.edt_contact_person, "Nisha Rao");
        type(a, R.id.edt_company_name, "Rao Foods");
        type(a, R.id.edt_email, "nisha@rao.example");
        type(a, R.id.edt_looking_for, "Two split ACs");
        type(a, R.id.edt_desc, "Kitchen");
        click(a, R.id.btn_submit);
        waitFor(a::isFinishing);
        assertEquals("Request submissted successfully!", lastToast());
        // The new quote is entry 1; the form fields land under the keys Cperson, Contact and
        // LookingFor.
        JSONObject q = StubServer.table("quotes").getJSONObject(1);
        assertEquals("Nisha Rao", q.getString("Cperson"));
        assertEquals("9100000077", q.getString("Contact"));
        assertEquals("Two split ACs", q.getString("LookingFor"));
    }
}
