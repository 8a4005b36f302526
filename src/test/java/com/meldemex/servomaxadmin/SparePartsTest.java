/*
 * Robolectric tests of a technician's spare part requests: choosing parts in the searchable
 * picker, setting or removing them, and submitting the requisition. They also cover the requested
 * and issued part lists and their date filter. pickPart drives the picker round trip and brings
 * the add screen back through restart and resume. rows reads a list once its loading dialog has
 * closed, and search sets both dates through the date picker before searching.
 */
package com.meldemex.servomaxadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class SparePartsTest extends TestBase {

    private static String rv(RecyclerView rv) {
        // MeasureSpec 0 is UNSPECIFIED with size 0. The layout at 1000 by 4000 then creates a
        // child per row, whose names are joined with a trailing ';' each, such as Capacitor;Fan
        // Motor; for two rows, or an empty string for none.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) b.append(((TextView) rv.getChildAt(i).findViewById(R.id.txt_name)).getText()).append(';');
        return b.toString();
    }

    /** Opens the picker from the add screen, searches by name, taps row i of the matches and comes back. */
    private static void pickPart(ActivityController<techAddSparePartReqActivity> c, String name, String matches, int i) throws Exception {
        click(c.get(), R.id.btn_add_item);
        technicianSparePartsReqActivity p = open(technicianSparePartsReqActivity.class, nextStarted(c.get()));
        RecyclerView list = p.findViewById(R.id.rv_spare_parts);
        // The unfiltered picker lists all four parts before the search text is typed.
        waitFor(() -> rv(list).equals("Capacitor;Fan Motor;Thermostat;Filter Drier;"));
        type(p, R.id.edt_name, name);
        waitFor(() -> rv(list).equals(matches));
        list.getChildAt(i).performClick();
        assertTrue(p.isFinishing());
        // Brings the add screen back to the foreground, where the picked part is expected as a new
        // row.
        c.pause().stop().restart().resume();
    }

    private static View row(Activity a, int i) {
        return ((LinearLayout) a.findViewById(R.id.ly_spare_items)).getChildAt(i);
    }

    private static String submitted(ActivityController<techAddSparePartReqActivity> c) throws Exception {
        click(c.get(), R.id.btn_submit);
        waitFor(() -> c.get().isFinishing());
        assertEquals("Items updated successfully!", lastToast());
        // Entry 3 is the new requisition, since the table already holds three, as the empty-submit
        // test checks; EmpId 3 is the signed-in technician.
        JSONObject r = StubServer.table("requisitions").getJSONObject(3);
        assertEquals(3, r.getInt("EmpId"));
        return r.getJSONArray("Items").toString();
    }

    @Test
    public void technicianRequestsPartsPickedByName() throws Exception {
        signIn("3", "technician");
        ActivityController<techAddSparePartReqActivity> c = Robolectric.buildActivity(techAddSparePartReqActivity.class).setup();
        // Waits until the local database holds the four parts the picker will list.
        waitFor(() -> new DBAdapter(c.get()).open().getSpareParts("").getCount() == 4);
        // MO matches Fan Motor and Thermostat regardless of case. Index 1 picks Thermostat, which
        // is later sent as Id 3 with the typed quantity 3.
        pickPart(c, "MO", "Fan Motor;Thermostat;", 1);
        assertEquals("Thermostat", ((TextView) row(c.get(), 0).findViewById(R.id.txt_name)).getText().toString());
        ((TextView) row(c.get(), 0).findViewById(R.id.edt_qty)).setText("3");
        assertEquals("[{\"Id\":3,\"Qty\":3}]", submitted(c));
    }

    @Test
    public void removedRowsAreNotSentAndBlankQuantityIsOne() throws Exception {
        signIn("3", "technician");
        ActivityController<techAddSparePartReqActivity> c = Robolectric.buildActivity(techAddSparePartReqActivity.class).setup();
        waitFor(() -> new DBAdapter(c.get()).open().getSpareParts("").getCount() == 4);
        // Submitting with no rows stores nothing: the table stays at three entries.
        click(c.get(), R.id.btn_submit);
        assertEquals(3, StubServer.table("requisitions").length());
        pickPart(c, "cap", "Capacitor;", 0);
        pickPart(c, "drier", "Filter Drier;", 0);
        // Deleting row 0 removes the Capacitor and leaves only the Filter Drier, sent as Id 4 with
        // quantity 1 because none was typed.
        row(c.get(), 0).findViewById(R.id.img_del).performClick();
        assertEquals(1, ((LinearLayout) c.get().findViewById(R.id.ly_spare_items)).getChildCount());
        assertEquals("[{\"Id\":4,\"Qty\":1}]", submitted(c));
    }

    private static String rows(Activity a) throws Exception {
        ListView lv = a.findViewById(R.id.lv_contracts);
        // Waits for a dialog to have been shown and then closed, the sign that the list has
        // loaded.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        StringBuilder b = new StringBuilder();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            b.append(((TextView) v.findViewById(R.id.txt_name)).getText()).append(' ')
                    .append(((TextView) v.findViewById(R.id.txt_price)).getText()).append(';');
        }
        // The no-result text must show exactly when no row was read, and a hidden list reads as
        // empty whatever its adapter holds.
        assertEquals(b.length() == 0, shown(a.findViewById(R.id.txt_no_result_found)));
        return shown(lv) ? b.toString() : "";
    }

    private static void setDate(Activity a, int field, int daysAgo) {
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls back across month and year ends, so 45 days ago is a valid date from
        // any starting day.
        cal.add(Calendar.DAY_OF_MONTH, -daysAgo);
        click(a, field);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date listener run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String search(Activity a, int fromDaysAgo, int toDaysAgo) throws Exception {
        setDate(a, R.id.ly_from_date, fromDaysAgo);
        setDate(a, R.id.ly_to_date, toDaysAgo);
        click(a, R.id.btn_search);
        return rows(a);
    }

    @Test
    public void technicianSeesHisRequestedPartsOfThisMonth() throws Exception {
        signIn("3", "technician");
        Activity a = open(techRequestedSparePartActivity.class);
        assertEquals("Capacitor 2;Filter Drier 1;", rows(a));
    }

    @Test
    public void technicianSeesHisIssuedPartsOfThisMonth() throws Exception {
        signIn("3", "technician");
        Activity a = open(techIssuedSparePartActivity.class);
        assertEquals("Capacitor 5;Fan Motor 2;", rows(a));
    }

    @Test
    public void chosenDatesBoundTheRows() throws Exception {
        signIn("3", "technician");
        Activity req = open(techRequestedSparePartActivity.class);
        rows(req);
        // Going 45 to 35 days back holds only a Thermostat; a from date of today with a to date 45
        // days back gives no rows and the no-result text.
        assertEquals("Thermostat 1;", search(req, 45, 35));
        assertEquals("", search(req, 0, 45));
        Activity iss = open(techIssuedSparePartActivity.class);
        rows(iss);
        assertEquals("Thermostat 1;", search(iss, 45, 35));
        assertEquals("", search(iss, 0, 45));
    }
}
