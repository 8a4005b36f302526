/*
 * Robolectric tests drive the technician's home screen and the screens it leads to: the assigned
 * job lists, the product catalogue, notifications, the spare parts menu, logout and the signature
 * pad. Helpers read list rows straight from the adapter, follow a tile click into the activity it
 * started, or only check which screen a click started. Answers from the server arrive on other
 * threads, so any check on loaded data sits behind waitFor. signIn comes first wherever a screen
 * reads the stored user id.
 */
package com.meldemex.servomaxadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.servomaxadmin.util.PrefHelper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;

import stubserver.StubServer;

public class TechnicianHomeTest extends TestBase {

    /**
     * The view found by id is cast to TextView, so the id must name a TextView inside the row; its
     * text comes back as a plain string.
     */
    static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(ListView lv, int i) {
        // The adapter builds a fresh row with no recycled view, so any row can be read whether or
        // not the ListView has laid it out as a child.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** Follows a home tile into complainListActivity and waits for its rows. */
    static complainListActivity jobs(technicianHomeActivity home, int tile) throws Exception {
        // nextStarted pops the intent this click started, and open then builds the list activity
        // from that exact intent.
        click(home, tile);
        complainListActivity list = open(complainListActivity.class, nextStarted(home));
        ListView lv = list.findViewById(R.id.lv_complain);
        // Passes only once an adapter is set and holds at least one row, so a list that stays
        // empty fails after waitFor's 20 second limit.
        waitFor(() -> lv.getAdapter() != null && lv.getCount() > 0);
        return list;
    }

    /**
     * Only the class name of the started intent is compared; the target screen is never created,
     * so its own loading is not tested here.
     */
    static void assertOpens(Activity from, int id, Class<?> screen) {
        click(from, id);
        // nextStarted consumes started intents in order, so this must follow the click directly,
        // or an intent left over from an earlier click would be read instead.
        assertEquals(screen.getName(), nextStarted(from).getComponent().getClassName());
    }

    @Test
    public void homeShowsTechniciansJobsOpensSparePartsAndLogsOut() throws Exception {
        // User 3 is signed in as a technician, and each jobs tile is expected to list exactly one
        // of that user's jobs.
        signIn("3", "technician");
        technicianHomeActivity home = open(technicianHomeActivity.class);
        ListView lv = jobs(home, R.id.ly_assigned_complaints).findViewById(R.id.lv_complain);
        assertEquals(1, lv.getCount());
        assertTrue(label(row(lv, 0), R.id.txt_date).contains("102"));
        lv = jobs(home, R.id.ly_assigned_services).findViewById(R.id.lv_complain);
        assertEquals(1, lv.getCount());
        assertTrue(label(row(lv, 0), R.id.txt_date).contains("106"));
        assertOpens(home, R.id.ly_product_catalogue, technicianProductCategoryActivity.class);
        assertOpens(home, R.id.ly_notification, technicianNotificationActivity.class);
        // Unlike the tiles above, the spare parts menu is really created, because its own tiles
        // are clicked next.
        click(home, R.id.ly_spare_parts);
        technicianSparePartsActivity menu = open(technicianSparePartsActivity.class, nextStarted(home));
        assertOpens(menu, R.id.ly_add_requisition, techAddSparePartReqActivity.class);
        assertOpens(menu, R.id.ly_requested, techRequestedSparePartActivity.class);
        assertOpens(menu, R.id.ly_issued, techIssuedSparePartActivity.class);
        // Logout is expected to start the role choice screen, clear the stored id and login flag,
        // and finish the home screen.
        assertOpens(home, R.id.ly_logout, userTypeSelectActivity.class);
        // The default passed equals the expected value, so a removed key and a key set to an empty
        // string both pass.
        assertEquals("", PrefHelper.getString(PrefHelper.PREF_KEY_ID, ""));
        assertFalse(PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false));
        assertTrue(home.isFinishing());
    }

    @Test
    public void catalogueShowsCategoriesThenProductsOfTheTappedOneOrNoResult() throws Exception {
        // No signIn here, so the catalogue is expected to load without a stored user.
        technicianProductCategoryActivity a = open(technicianProductCategoryActivity.class);
        ListView cats = a.findViewById(R.id.lv_category), products = a.findViewById(R.id.lv_products);
        waitFor(() -> cats.getAdapter() != null);
        assertEquals(2, cats.getCount());
        assertEquals("Air Conditioners", label(row(cats, 0), R.id.txt_title));
        // With a null view, position 0 and id 0, performItemClick calls the list's item-click
        // listener as if the first category had been tapped.
        cats.performItemClick(null, 0, 0);
        waitFor(() -> products.getAdapter() != null);
        assertEquals(2, products.getCount());
        View p = row(products, 0);
        assertEquals("Split AC 1.5T", label(p, R.id.txt_name));
        assertEquals("3 star inverter split AC", label(p, R.id.txt_detail));
        assertEquals("MRP ₹ 42000", label(p, R.id.txt_mrp));
        assertEquals("SP ₹ 38500", label(p, R.id.txt_sp));
        assertFalse(shown(a.findViewById(R.id.txt_no_result_found)));
        ImageView img = p.findViewById(R.id.img_product);
        waitFor(() -> { // Picasso hands over its results after 200 ms of the (paused) clock
            // Each pass moves the paused clock 250 ms, past the 200 ms delay, so one pass delivers
            // a finished load; waitFor keeps repeating while the download is still running on its
            // own thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return img.getDrawable() instanceof BitmapDrawable;
        });
        // Entry 2 of the products table is removed, so the second category, tapped next, is
        // expected to come back with no products.
        StubServer.table("products").remove(2);
        cats.performItemClick(null, 1, 1);
        // The adapter is already set from the first category, so the wait is on the row count
        // dropping to zero instead.
        waitFor(() -> products.getCount() == 0);
        assertTrue(shown(a.findViewById(R.id.txt_no_result_found)));
    }

    @Test
    public void notificationsShowTheUsersAlertsOrNoResult() throws Exception {
        signIn("3", "technician");
        technicianNotificationActivity a = open(technicianNotificationActivity.class);
        ListView lv = a.findViewById(R.id.lv_notification);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getCount());
        assertEquals("New complaint 102 assigned to you", label(row(lv, 0), R.id.txt_message));
        // The date is checked only for its shape, two digits, two digits and four digits split by
        // slashes, not for a particular day.
        assertTrue(label(row(lv, 0), R.id.txt_date).matches("\\d\\d/\\d\\d/\\d{4}"));
        assertFalse(shown(a.findViewById(R.id.txt_no_result_found)));
        // Signing in as user 5 replaces the stored id, and a second screen is opened for that
        // user, who is expected to have no notifications.
        signIn("5", "technician");
        technicianNotificationActivity none = open(technicianNotificationActivity.class);
        // The list being hidden is the sign that the empty answer has arrived; the no-result text
        // must then be visible.
        waitFor(() -> !shown(none.findViewById(R.id.lv_notification)));
        assertTrue(shown(none.findViewById(R.id.txt_no_result_found)));
    }

    @Test
    public void signingAndSavingStoresThePngPathAndFinishes() {
        SignatureActivity a = open(SignatureActivity.class);
        // The drawing pad is the first child of the signature container, not a view with its own
        // id.
        View pad = ((ViewGroup) a.findViewById(R.id.ly_signature)).getChildAt(0);
        // Down, move and up events at 0, 5 and 9 ms draw one stroke from (10,10) through (80,60)
        // to (120,40), so the pad has something to save.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 120, 40, 0));
        click(a, R.id.btn_save);
        String path = PrefHelper.getString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH, "");
        // The path is the assertion message, so a failure shows what was stored; the file must end
        // in .png and hold at least one byte.
        assertTrue(path, path.endsWith(".png") && new File(path).length() > 0);
        assertTrue(a.isFinishing());
    }
}
