/*
 * Tests the customer search screen in its three modes. An admin searches on the server and adds
 * customers. A manager or technician searches a customer table downloaded into the local DBAdapter
 * database. In picker mode, the chosen customer is handed back through the static
 * adminSearchCustomerActivity.itemObj and the screen finishes. The search helper clears the
 * adapter so each wait sees fresh results, and pick and addCustomer drive the state, city and area
 * dialogs.
 */
package com.meldemex.servomaxadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.servomaxadmin.model.customerItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class CustomerSearchTest extends TestBase {

    /** As the dashboard starts it, or as a picker (isSearchDirect false) as the booking screens do. */
    private static adminSearchCustomerActivity openSearch(boolean direct) {
        return direct ? open(adminSearchCustomerActivity.class) : open(adminSearchCustomerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), adminSearchCustomerActivity.class).putExtra("isSearchDirect", false));
    }

    private static ListView search(adminSearchCustomerActivity a, String keyword) throws Exception {
        ListView lv = a.findViewById(R.id.lv_customer);
        // Clearing the adapter first makes the wait below see this search's result, not the
        // adapter left by the previous search.
        lv.setAdapter(null);
        type(a, R.id.edt_address, keyword);
        click(a, R.id.btn_search_customer);
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    private static String names(ListView lv) {
        StringBuilder b = new StringBuilder();
        // Appends each row's name followed by ";", so no rows give "" and one row gives "Nita
        // Shah;".
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            b.append(text(lv.getAdapter().getView(i, null, lv), R.id.txt_name)).append(';');
        }
        return b.toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void pick(adminSearchCustomerActivity a, int field, String name) throws Exception {
        // Waits until at least one dialog has been shown and the latest one has closed, which is
        // when the location list has loaded. Then it opens the field's dialog and clicks every
        // entry equal to name.
        waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        click(a, field);
        ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name.equals(lv.getAdapter().getItem(i))) lv.performItemClick(null, i, i);
        }
    }

    /**
     * Checks validation in order: name, state, then area. After Satellite is picked under
     * Ahmedabad, changing the city to Surat clears the area, so the submit asks for an area again.
     * The new customer is the fourth stored row, index 3.
     */
    private static void addCustomer(adminSearchCustomerActivity a) throws Exception {
        click(a, R.id.ly_add_new);
        click(a, R.id.btn_submit);
        assertEquals("Please enter name", lastToast());
        type(a, R.id.edt_new_customer_name, "Nita Shah");
        type(a, R.id.edt_new_customer_address, "9 Canal Road");
        type(a, R.id.edt_new_customer_mobile, "9100000055");
        click(a, R.id.btn_submit);
        assertEquals("Please select state", lastToast());
        pick(a, R.id.edt_new_customer_state, "Gujarat");
        pick(a, R.id.edt_new_customer_city, "Ahmedabad");
        pick(a, R.id.edt_new_customer_area, "Satellite");
        pick(a, R.id.edt_new_customer_city, "Surat");
        click(a, R.id.btn_submit);
        assertEquals("Please select area", lastToast());
        pick(a, R.id.edt_new_customer_area, "Adajan");
        click(a, R.id.btn_submit);
        waitFor(() -> "Success".equals(lastToast()));
        JSONObject c = StubServer.table("customers").getJSONObject(3);
        assertEquals("Surat 3 395009", c.get("City") + " " + c.get("AreaId") + " " + c.get("Pincode"));
    }

    @Test
    public void adminSearchesServerAndAddsCustomerThroughPickers() throws Exception {
        signIn("1", "admin");
        adminSearchCustomerActivity a = openSearch(true);
        type(a, R.id.edt_address, "  ");
        click(a, R.id.btn_search_customer);
        assertEquals("Please enter keyword", lastToast());
        // In direct mode, tapping a result leaves the screen open.
        search(a, "lake view").performItemClick(null, 0, 0);
        assertFalse(a.isFinishing());
        addCustomer(a);
        // After a successful add, the search layout is shown again.
        assertTrue(shown(a.findViewById(R.id.ly_search_customer)));
        ListView lv = search(a, "canal");
        assertEquals("Nita Shah;", names(lv));
        assertEquals("Adajan, Surat", text(lv.getAdapter().getView(0, null, lv), R.id.txt_city));
    }

    @Test
    public void managerSearchesDownloadedCustomersByAnyField() throws Exception {
        signIn("2", "manager");
        adminSearchCustomerActivity a = openSearch(false);
        assertFalse(shown(a.findViewById(R.id.ly_add_new)));
        // The manager's search waits until the download has put three customers in the local
        // database.
        waitFor(() -> new DBAdapter(a).open().getAllCustomer().getCount() == 3);
        // Each keyword matches a different field: surname, mobile, city, area, then address. Case
        // does not matter, as "SUNRISE" below also shows.
        String[][] cases = {{"joshi", "Meera Joshi;"}, {"9100000003", "Meera Joshi;"}, {"pune", "Meera Joshi;"},
                {"kothrud", "Meera Joshi;"}, {"hill street", "Meera Joshi;"}, {"Road", "Ravi Patel;"}};
        for (String[] c : cases) assertEquals(c[0], c[1], names(search(a, c[0])));
        search(a, "SUNRISE").performItemClick(null, 0, 0);
        customerItem c = adminSearchCustomerActivity.itemObj;
        // The tap stores the row in the static itemObj, including its id, code and area, city and
        // state ids.
        assertEquals("2 C0002 3 2 1", c.getId() + " " + c.getCode() + " " + c.getAreaId() + " " + c.getCityId() + " " + c.getStateId());
    }

    @Test
    public void technicianSearchesOnlyHisCustomers() throws Exception {
        signIn("3", "technician");
        // This row, added before the screen opens, does not remain. Once the download leaves two
        // rows, "pune" finds nothing.
        new DBAdapter(RuntimeEnvironment.getApplication()).open()
                .addCustomer("3", "C0003", "Meera Joshi", "9100000003", "Pune", "Kothrud", "", "", "", "", "");
        technicianHomeActivity home = open(technicianHomeActivity.class);
        click(home, R.id.ly_search_customer);
        adminSearchCustomerActivity a = open(adminSearchCustomerActivity.class, nextStarted(home));
        waitFor(() -> new DBAdapter(a).open().getAllCustomer().getCount() == 2);
        assertEquals("", names(search(a, "pune")));
        assertTrue(shown(a.findViewById(R.id.txt_no_result_found)));
        assertEquals("Ravi Patel;", names(search(a, "ravi")));
    }

    @Test
    public void pickerModeHandsTheTappedOrAddedCustomerBack() throws Exception {
        signIn("1", "admin");
        adminSearchCustomerActivity a = openSearch(false);
        // Opening the screen in picker mode sets itemObj back to null, as the second check after a
        // tap also shows.
        assertNull(adminSearchCustomerActivity.itemObj);
        search(a, "joshi").performItemClick(null, 0, 0);
        assertTrue(a.isFinishing());
        assertEquals("3", adminSearchCustomerActivity.itemObj.getId());
        adminSearchCustomerActivity b = openSearch(false);
        assertNull(adminSearchCustomerActivity.itemObj);
        addCustomer(b);
        assertTrue(b.isFinishing());
        // A customer added in picker mode is handed back with its new id "4", and the screen
        // finishes.
        assertEquals("4 Nita Shah", adminSearchCustomerActivity.itemObj.getId() + " " + adminSearchCustomerActivity.itemObj.getName());
    }
}
