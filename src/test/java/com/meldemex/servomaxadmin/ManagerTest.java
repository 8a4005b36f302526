/*
 * Robolectric tests of the intro screen for each user type, the manager's dashboard counters,
 * drawer and contact screens, and the logging of a refreshed push token. Tests that depend on
 * server data seed StubServer tables with the rows helper before signing in. They then wait for
 * the loading dialog to close or the expected text to appear before asserting.
 */
package com.meldemex.servomaxadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldemex.servomaxadmin.fcm.MyFirebaseInstanceIDService;
import com.meldemex.servomaxadmin.util.PrefHelper;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

public class ManagerTest extends TestBase {

    /**
     * Appends n copies of the parsed object to the named table. org.json accepts unquoted keys and
     * single-quoted strings, so compact literals like {Type:1,Status:3} parse.
     */
    private static void rows(String table, int n, String json) throws Exception {
        for (int i = 0; i < n; i++) StubServer.table(table).put(new JSONObject(json));
    }

    @Test
    public void introShowsBannerByTypeAndStartOpensThatHome() {
        // cases, banners and homes are parallel arrays: entry i of each describes the same user
        // type, so they must stay in the same order.
        String[][] cases = {{"admin", "PREF_KEY_ADMIN_LETS_START_SCREEN"}, {"customer", "PREF_KEY_CUSTOMER_LETS_START_SCREEN"},
                {"technician", "PREF_KEY_TECHNICIAN_LETS_START_SCREEN"}};
        int[] banners = {R.drawable.admin_start_bg, R.drawable.customer_start_bg, R.drawable.field_engineer_start_bg};
        Class<?>[] homes = {adminHomeActivity.class, customerDashBoardActivity.class, technicianHomeActivity.class};
        for (int i = 0; i < 3; i++) {
            signIn("1", cases[i][0]);
            letsStartNowActivity a = open(letsStartNowActivity.class);
            ImageView banner = a.findViewById(R.id.img_banner_bg);
            // The Robolectric shadow reports the resource id the banner drawable was created from.
            assertEquals(banners[i], shadowOf(banner.getDrawable()).getCreatedFromResId());
            a.onBackPressed();
            assertFalse(a.isFinishing());
            // Reading with a default of true passes when the flag is unset or true; the check
            // after the tap proves it was written as false.
            assertTrue(PrefHelper.getBoolean(cases[i][1], true));
            click(a, R.id.btn_start_now);
            assertFalse(PrefHelper.getBoolean(cases[i][1], true));
            assertEquals(homes[i].getName(), nextStarted(a).getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void dashboardCountersShowTheServersCounts() throws Exception {
        // Dates are written in today's dd/MM/yyyy form, so the seeded contracts renew today and
        // the seeded quotes are dated today.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        rows("jobs", 1, "{Type:1,Status:3}");
        rows("jobs", 2, "{Type:1,Status:4}");
        rows("jobs", 3, "{Type:2,Status:1}");
        rows("jobs", 5, "{Type:2,Status:5}");
        rows("requisitions", 5, "{Status:Pending}");
        rows("contracts", 6, "{Type:2,RenewDate:'" + today + "'}");
        rows("contracts", 7, "{Type:1,RenewDate:'" + today + "'}");
        rows("quotes", 8, "{Date:'" + today + "'}");
        signIn("2", "manager");
        managerHomeActivity a = open(managerHomeActivity.class);
        // The closing of the home screen's loading dialog marks the counts as loaded; a dialog
        // must have been shown, or getLatestDialog is null.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        int[] ids = {R.id.txt_report_pending_comp, R.id.txt_report_comp_in_progress, R.id.txt_report_comp_closed,
                R.id.txt_report_pending_ser, R.id.txt_report_ser_closed, R.id.txt_report_pending_ir, R.id.txt_amc_due,
                R.id.txt_warranty_due, R.id.txt_report_req_quote};
        // Counter i must read i + 1, so counter 0 shows 1 and counter 8 shows 9; with distinct
        // values, two swapped fields fail instead of passing.
        for (int i = 0; i < ids.length; i++) assertEquals("counter " + i, "" + (i + 1), text(a, ids[i]));
    }

    @Test
    public void drawerOpensItsScreensAndLogoutShowsRoleChoice() {
        signIn("2", "manager");
        managerHomeActivity a = open(managerHomeActivity.class);
        ListView drawer = a.findViewById(R.id.list_slidermenu);
        Class<?>[] screens = {managerHomeActivity.class, technicianProductCategoryActivity.class, technicianSparePartsActivity.class,
                technicianNotificationActivity.class, managerContactActivity.class, userTypeSelectActivity.class};
        assertEquals(screens.length, drawer.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // Clicks entry i with no view and id i; the screen it starts must be entry i of
            // screens, the last being the role choice reached by logging out.
            drawer.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), nextStarted(a).getComponent().getClassName());
        }
        // After the last entry, the screen finishes and the stored id, user type and logged-in
        // flag are cleared.
        assertTrue(a.isFinishing());
        assertEquals("", PrefHelper.getString(PrefHelper.PREF_KEY_ID, ""));
        assertEquals("", PrefHelper.getString(PrefHelper.PREF_USER_TYPE, ""));
        assertFalse(PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false));
        Activity roles = open(userTypeSelectActivity.class);
        assertTrue(shown(roles.findViewById(R.id.img_manager)));
    }

    @Test
    public void contactShowsTheOwnersDetails() throws Exception {
        signIn("2", "manager");
        managerContactActivity a = open(managerContactActivity.class);
        waitFor(() -> text(a, R.id.txt_brand_name).equals("Cool Air Services"));
        assertEquals("21 Ring Road, Ahmedabad 380009", text(a, R.id.txt_address));
        // Splitting on any whitespace lets the two numbers be separated by spaces or line breaks.
        assertEquals(Arrays.asList("079-40000000", "9000000000"), Arrays.asList(text(a, R.id.txt_contact).split("\\s+")));
        assertEquals("care@coolair.example", text(a, R.id.txt_email));
        assertTrue(shown(a.findViewById(R.id.ly_email)));
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        // Creates the token service with the instance id event intent and delivers one start
        // command with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Passes if any log line under the refresh_token tag contains the token the library now
        // returns.
        assertTrue(ShadowLog.getLogsForTag("refresh_token").stream().anyMatch(l -> l.msg.contains(token)));
    }
}
