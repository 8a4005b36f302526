/*
 * Robolectric tests run the technician's detail screen for job 102 through Hold and Pre-Solve, the
 * OTP, signature and photo steps, and the choice of service charges, then read what the app saved
 * in StubServer's jobs table. open102 builds the complainItem that the list screen would hand over
 * and keeps the activity controller in detail. next() sends the detail screen to the background
 * while a child screen is in use, and back() brings it forward again, so it can read what the
 * child left in preferences and in the static selection maps. Every helper that uses detail needs
 * open102 first.
 */
package com.meldemex.servomaxadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.servomaxadmin.dialogs.imagePickerDialog;
import com.meldemex.servomaxadmin.model.complainItem;
import com.meldemex.servomaxadmin.model.customerItem;
import com.meldemex.servomaxadmin.model.serviceChargeItem;
import com.meldemex.servomaxadmin.util.PrefHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class TechnicianJobTest extends TestBase {

    /**
     * Set by open102; the controller is kept so the tests can drive the detail screen's lifecycle
     * themselves.
     */
    private ActivityController<technicianComplainDetailActivity> detail;

    /** Job 102 as complainListActivity hands it over, to its technician 3. */
    private technicianComplainDetailActivity open102() throws Exception {
        // Technician 3 is also the job's assignee, set below with setAssignedToID(3).
        signIn("3", "technician");
        customerItem c = new customerItem();
        c.setId("1");
        c.setName("Ravi Patel");
        c.setMobile("9100000001");
        complainItem item = new complainItem();
        item.setComplainNumber("102");
        item.setCompOrServiceNumber("102");
        item.setType("Complaint");
        item.setStatus("Assigned");
        // OTP 1234 travels with the item, but after a resend the test expects this value to be
        // refused.
        item.setCustomerOTP("1234");
        item.setAssignedToID(3);
        item.setReceivedByID(1);
        item.setCustomerItemObj(c);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), technicianComplainDetailActivity.class)
                .putExtra("complainDetail", item).putExtra("complainType", 1);
        detail = Robolectric.buildActivity(technicianComplainDetailActivity.class, i).setup();
        // Waits until the dialog shown while the screen loads has closed; the customer name field
        // is then checked to be filled in.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ravi Patel", text(detail.get(), R.id.edt_customer_name));
        return detail.get();
    }

    private void pickStatus(String name) {
        // Tapping the status field opens an AlertDialog whose list holds the status names.
        click(detail.get(), R.id.edt_status);
        ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Every entry equal to the name is clicked; a name not in the list clicks nothing and
        // fails silently here, only showing up in later checks.
        for (int i = 0; i < lv.getCount(); i++) if (name.equals(lv.getItemAtPosition(i))) lv.performItemClick(null, i, i);
        idle();
    }

    private String submit() {
        // Checks that fail on the screen itself show their toast at once, so callers compare the
        // result directly; results that come back from the server need waitFor.
        click(detail.get(), R.id.btn_submit);
        // If submit shows no new toast, this returns the text of an older one.
        return lastToast();
    }

    /** Opens the screen the detail screen started, the detail screen going to the background. */
    private <T extends Activity> T next(Class<T> type) {
        Intent i = nextStarted(detail.get());
        // The started intent is checked before anything else, and it is consumed, so it can be
        // opened only here.
        assertEquals(type.getName(), i.getComponent().getClassName());
        // pause() then stop() puts the detail screen in the background as a real switch of screens
        // would, before the child is built.
        detail.pause().stop();
        return open(type, i);
    }

    private void back() {
        // restart() and resume() run the detail screen's restart, start and resume steps, where it
        // picks up what the child screen left; idle then runs the work they post.
        detail.restart().resume();
        idle();
    }

    private allServiceChargeActivity openCharges() throws Exception {
        click(detail.get(), R.id.btn_service_charge);
        allServiceChargeActivity s = next(allServiceChargeActivity.class);
        // The container is expected to hold three charge rows once the list has loaded.
        waitFor(() -> ((LinearLayout) s.findViewById(R.id.ly_service_charge_container)).getChildCount() == 3);
        return s;
    }

    private static View row(Activity a, String name) {
        LinearLayout ly = (LinearLayout) a.findViewById(R.id.ly_service_charge_container);
        for (int i = 0; i < ly.getChildCount(); i++)
            if (((TextView) ly.getChildAt(i).findViewById(R.id.txt_name)).getText().toString().equals(name)) return ly.getChildAt(i);
        // A missing row fails the test with its name in the message.
        throw new AssertionError("no row " + name);
    }

    private static String tap(View row, int id, int times) {
        // With times set to 0 nothing is clicked and the current quantity is only read.
        for (int i = 0; i < times; i++) row.findViewById(id).performClick();
        return ((TextView) row.findViewById(R.id.txt_total_qty)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Parent folders are created first, because the camera step below writes into a folder under
     * external storage.
     */
    private static File png(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 40 by 30 bitmap is enough to be decoded again as a picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static JSONObject job102() throws Exception {
        // Job 102 is expected at index 1 of the jobs table; it is read again on each call, so it
        // shows the server's state after every save.
        return StubServer.table("jobs").getJSONObject(1);
    }

    @Test
    public void holdNeedsRemarkAndSavesIt() throws Exception {
        technicianComplainDetailActivity a = open102();
        // Both names are joined with " / " so that one assertion covers the received-by and the
        // allotted-to fields.
        assertEquals("Asha Admin / Tarun Technician", text(a, R.id.edt_received_by) + " / " + text(a, R.id.edt_alloted_to));
        pickStatus("Hold");
        assertEquals("Submit", text(a, R.id.btn_submit));
        // Hold without a remark is refused on the screen, before any request.
        assertEquals("Please enter remark in work desc field", submit());
        type(a, R.id.edt_work_desc, "Waiting for spare part");
        submit();
        // The save goes over the network, so the test waits for the success toast; the screen then
        // finishes and the job's Status reads 3.
        waitFor(() -> "Detail updated successfully!".equals(lastToast()));
        assertTrue(a.isFinishing());
        assertEquals(3, job102().getInt("Status"));
        assertEquals("Waiting for spare part", job102().getJSONObject("Job").getString("Remark"));
    }

    @Test
    public void preSolveChecksOtpSignatureThenUploadsAndSaves() throws Exception {
        technicianComplainDetailActivity a = open102();
        // Submit checks its steps in order: status, signature, OTP filled in, then OTP match; each
        // assertion below clears one step to reach the next message.
        assertEquals("Pre-Solve Complaint", text(a, R.id.btn_submit));
        assertEquals("Please change status", submit());
        pickStatus("PreSolved");
        assertEquals("Please take customer signature", submit());

        // Storage and camera permissions are granted up front so that the signature and camera
        // steps go ahead without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(a, R.id.btn_signature);
        // The signature screen is opened, but the test writes a PNG itself and stores its path
        // under the key SignatureActivity saves to; back() lets the detail screen pick it up.
        next(SignatureActivity.class);
        File sign = png(new File(RuntimeEnvironment.getApplication().getFilesDir(), "sign.png"));
        PrefHelper.setString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH, sign.getPath());
        back();
        assertEquals("Please enter customer OTP", submit());
        type(a, R.id.edt_customer_OTP, "9999");
        assertEquals("Please enter right OTP", submit());
        // A resend is expected to store a new OTP in the job, read right after, so the 1234 from
        // the item is refused from then on.
        click(a, R.id.txt_resend_OTP);
        waitFor(() -> "OTP sent successfully on registered number!".equals(lastToast()));
        String otp = job102().getString("OTP");
        assertNotEquals("1234", otp);
        type(a, R.id.edt_customer_OTP, "1234");
        assertEquals("Please enter right OTP", submit());

        click(a, R.id.btn_img_capture);
        ((imagePickerDialog) ShadowDialog.getLatestDialog()).txt_camera.performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written under SERVOCARE in external storage with the uri's last path
        // segment, and the result below carries no data, so the app has to read the file it named.
        png(new File(Environment.getExternalStorageDirectory(), "SERVOCARE/" + out.getLastPathSegment()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        // The first delete icon showing means the first image slot was filled.
        assertTrue(shown(a.findViewById(R.id.img_del_1)));
        click(a, R.id.btn_img_capture);
        ((imagePickerDialog) ShadowDialog.getLatestDialog()).txt_gallery.performClick();
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        // The gallery result hands back a content uri for media item 7; after it the second delete
        // icon is expected to stay hidden.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        idle();
        assertFalse(shown(a.findViewById(R.id.img_del_2)));

        allServiceChargeActivity s = openCharges();
        // One Visit Charge is added and the charge screen is left through its back button.
        tap(row(s, "Visit Charge"), R.id.txt_add_qty, 1);
        click(s, R.id.ly_back);
        serviceChargeItem part = new serviceChargeItem();
        part.setId(1);
        part.setName("Capacitor");
        part.setQty(2);
        part.setCP(350);
        // The spare part is put straight into the spare parts screen's static map under key 1, two
        // of them at 350, without opening that screen.
        employeeSparePartsActivity.selectedItemsMap.put("1", new ArrayList<>(java.util.Collections.singletonList(part)));
        back();

        type(a, R.id.edt_customer_OTP, otp);
        type(a, R.id.edt_work_desc, "Drain pipe cleared");
        submit();
        // The dialog showing right after submit is kept, so the wait passes only once a later
        // dialog has appeared; that one must still be showing.
        Dialog signing = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != signing);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "Status updated successfully!".equals(lastToast()));
        assertTrue(a.isFinishing());
        JSONObject job = job102();
        assertEquals(5, job.getInt("Status"));
        assertEquals(2, job.getJSONArray("Images").length());
        assertEquals(1, job.getJSONArray("Charges").length());
        assertEquals(1, job.getJSONArray("Items").length());
        // 1000 matches one Visit Charge at 300 (3300 minus 3000 in the charge test) plus 2 × 350
        // for the part.
        assertEquals(1000, job.getJSONObject("Job").getInt("Amount"));
        assertEquals("Drain pipe cleared", job.getJSONObject("Job").getString("Remark"));
    }

    @Test
    public void chargeQuantitiesReachDetailAndTotal() throws Exception {
        technicianComplainDetailActivity a = open102();
        allServiceChargeActivity s = openCharges();
        View gas = row(s, "Gas Refill"), visit = row(s, "Visit Charge");
        // Removing at zero leaves the quantity at 0; it is expected never to go below zero.
        assertEquals("0", tap(gas, R.id.txt_remove_qty, 1));
        assertEquals("3", tap(gas, R.id.txt_add_qty, 3));
        assertEquals("2", tap(gas, R.id.txt_remove_qty, 1));
        assertEquals("1", tap(visit, R.id.txt_add_qty, 1));
        assertEquals("0", tap(visit, R.id.txt_remove_qty, 1));
        // Gas Refill is kept under key 2, and Visit Charge's key is gone again once its quantity
        // returned to 0.
        assertEquals("[2]", allServiceChargeActivity.selectedItemsMap.keySet().toString());
        assertEquals("1", tap(visit, R.id.txt_add_qty, 1));
        // The keys appear in the order they were added, so Visit Charge, added last, comes after
        // Gas Refill.
        assertEquals("[2, 1]", allServiceChargeActivity.selectedItemsMap.keySet().toString());
        click(s, R.id.ly_back);
        back();
        // Once back, the detail screen's own static map holds the same keys as the charge
        // screen's.
        assertEquals("[2, 1]", technicianComplainDetailActivity.serviceChargeHashMap.keySet().toString());
        LinearLayout shown = (LinearLayout) a.findViewById(R.id.ly_service_charge_container);
        assertEquals(2, shown.getChildCount());
        assertEquals("Qty : 2", ((TextView) shown.getChildAt(0).findViewById(R.id.txt_total_qty)).getText().toString());
        // Two Gas Refills at 1500 each give ₹ 3000; the 3300 total adds one Visit Charge at 300.
        assertEquals("₹ 3000", ((TextView) shown.getChildAt(0).findViewById(R.id.txt_amount)).getText().toString());
        assertTrue(text(a, R.id.txt_total_charges).endsWith("₹ 3300"));

        s = openCharges();
        // Reopening the charge screen keeps Gas Refill at 2, read with zero taps, while Visit
        // Charge drops back to 0.
        assertEquals("2", tap(row(s, "Gas Refill"), R.id.txt_total_qty, 0));
        assertEquals("0", tap(row(s, "Visit Charge"), R.id.txt_remove_qty, 1));
        click(s, R.id.ly_back);
        back();
        // The detail screen rebuilds its rows, so only the Gas Refill row and its 3000 are left.
        assertEquals(1, shown.getChildCount());
        assertTrue(text(a, R.id.txt_total_charges).endsWith("₹ 3000"));
    }

    @Test
    public void fullImageShowsLocalFileAndServerPicture() throws Exception {
        File f = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png"));
        Intent local = new Intent(RuntimeEnvironment.getApplication(), fullImageActivity.class)
                .putExtra("img", f.getAbsolutePath()).putExtra("isLocal", true);
        Intent server = new Intent(RuntimeEnvironment.getApplication(), fullImageActivity.class)
                .putExtra("img", "https://www.service-host.example/APP/images/employee.png");
        // A new screen is built for each intent: the local file with isLocal set, then the server
        // address without it; each passes once its image view holds a decoded bitmap.
        for (Intent i : new Intent[]{local, server}) {
            ImageView img = (ImageView) open(fullImageActivity.class, i).findViewById(R.id.img_user);
            waitFor(() -> {
                SystemClock.sleep(250);
                return img.getDrawable() instanceof BitmapDrawable;
            });
        }
    }
}
