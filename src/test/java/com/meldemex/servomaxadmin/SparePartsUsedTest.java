/*
 * Robolectric tests of the parts a technician records on job 102. The detail screen opens the
 * parts screen, add and remove taps change each part's count, and going back shows the chosen
 * parts with amounts and a total. The detail controller field links the helpers, so openJob must
 * run first, then parts and back in turn. Choices live in the static selectedItemsMap, which keeps
 * them when the parts screen is reopened.
 */
package com.meldemex.servomaxadmin;

import static com.meldemex.servomaxadmin.TechnicianHomeTest.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SparePartsUsedTest extends TestBase {

    /**
     * Set by openJob; a controller rather than a plain activity lets back drive the detail
     * screen's restart and resume.
     */
    private ActivityController<technicianComplainDetailActivity> detail;

    /** Technician 3 opens job 102 from the assigned complaints of the home screen. */
    private void openJob() throws Exception {
        signIn("3", "technician");
        complainListActivity list = TechnicianHomeTest.jobs(open(technicianHomeActivity.class), R.id.ly_assigned_complaints);
        ((ListView) list.findViewById(R.id.lv_complain)).performItemClick(null, 0, 0);
        detail = Robolectric.buildActivity(technicianComplainDetailActivity.class, nextStarted(list)).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the detail screen's spare parts button and waits for the technician's three parts. */
    private employeeSparePartsActivity parts() throws Exception {
        click(detail.get(), R.id.btn_spare_parts);
        employeeSparePartsActivity p = open(employeeSparePartsActivity.class, nextStarted(detail.get()));
        // The detail screen is paused and stopped as if covered by the parts screen, so that back
        // can restart it later.
        detail.pause().stop();
        LinearLayout rows = p.findViewById(R.id.ly_spare_parts_container);
        waitFor(() -> rows.getChildCount() == 3);
        return p;
    }

    private static View part(employeeSparePartsActivity p, String name) {
        LinearLayout rows = p.findViewById(R.id.ly_spare_parts_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(label(rows.getChildAt(i), R.id.txt_name))) return rows.getChildAt(i);
        }
        // An absent part fails the test with its name in the message.
        throw new AssertionError(name + " not listed");
    }

    private static void tap(employeeSparePartsActivity p, String name, int id, int times) {
        // Looks the row up again for every click; zero times clicks nothing.
        for (int i = 0; i < times; i++) part(p, name).findViewById(id).performClick();
    }

    /** Back from the parts screen; the detail screen restarts and lists the parts chosen. */
    private LinearLayout back(employeeSparePartsActivity p) {
        click(p, R.id.ly_back);
        assertTrue(p.isFinishing());
        // Restarting and resuming the detail screen is where it is expected to rebuild its list of
        // chosen parts.
        detail.restart().resume();
        return detail.get().findViewById(R.id.ly_spare_parts_container);
    }

    @Test
    public void chosenPartsReachTheDetailScreenAndItsTotal() throws Exception {
        openJob();
        employeeSparePartsActivity p = parts();
        tap(p, "Capacitor", R.id.txt_add_qty, 2);
        assertEquals("2", label(part(p, "Capacitor"), R.id.txt_total_qty));
        LinearLayout used = back(p);
        assertEquals(1, used.getChildCount());
        assertEquals("Capacitor", label(used.getChildAt(0), R.id.txt_name));
        assertEquals("Qty : 2", label(used.getChildAt(0), R.id.txt_total_qty));
        // Two Capacitors cost ₹ 700, or ₹ 350 each, and as the only part that is also the screen's
        // total.
        assertEquals("₹ 700", label(used.getChildAt(0), R.id.txt_amount));
        assertEquals("Total : ₹ 700", text(detail.get(), R.id.txt_total_charges));
    }

    @Test
    public void partAtZeroLeavesTheChoiceAndChosenPartKeepsItsQuantityOnReopen() throws Exception {
        openJob();
        employeeSparePartsActivity p = parts();
        tap(p, "Fan Motor", R.id.txt_add_qty, 1);
        // One add and two removes stop at 0 instead of -1, and a part at 0 leaves the map, so only
        // the Thermostat is counted.
        tap(p, "Fan Motor", R.id.txt_remove_qty, 2);
        assertEquals("0", label(part(p, "Fan Motor"), R.id.txt_total_qty));
        tap(p, "Thermostat", R.id.txt_add_qty, 1);
        assertEquals(1, employeeSparePartsActivity.selectedItemsMap.size());
        LinearLayout used = back(p);
        assertEquals(1, used.getChildCount());
        assertEquals("Thermostat", label(used.getChildAt(0), R.id.txt_name));
        // The reopened parts screen starts from the kept choice, with the Thermostat at 1.
        p = parts();
        assertEquals("1", label(part(p, "Thermostat"), R.id.txt_total_qty));
        tap(p, "Thermostat", R.id.txt_add_qty, 1);
        tap(p, "Capacitor", R.id.txt_add_qty, 1);
        used = back(p);
        assertEquals(2, used.getChildCount());
        // Row 0 is the Thermostat, now at 2, and the Capacitor added at 1 is the second row.
        assertEquals("Qty : 2", label(used.getChildAt(0), R.id.txt_total_qty));
    }
}
