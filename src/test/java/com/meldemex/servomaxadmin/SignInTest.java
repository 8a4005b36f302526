/*
 * Robolectric tests of signing in, reached either from the role choice screen or from the launcher
 * entry. They check routing by user type and by each type's intro flag, and refusal of empty,
 * unknown or wrong-role numbers. fromRoleChoice opens sign-in with the intent a role tap starts.
 * signInAndWait submits a mobile number and returns the class of the screen sign-in then opens.
 */
package com.meldemex.servomaxadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.meldemex.servomaxadmin.util.PrefHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends TestBase {

    private static signInActivity fromRoleChoice(int imageId) {
        // The stored user type is cleared before each role choice, so a type kept from an earlier
        // sign-in in the same test is gone.
        PrefHelper.deletePreference(PrefHelper.PREF_USER_TYPE);
        userTypeSelectActivity choice = open(userTypeSelectActivity.class);
        click(choice, imageId);
        return open(signInActivity.class, nextStarted(choice));
    }

    private static String signInAndWait(signInActivity activity, String mobile) throws Exception {
        type(activity, R.id.edt_mobile, mobile);
        click(activity, R.id.btn_sign_in);
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void adminSignsInStoresUserAndOpensIntro() throws Exception {
        signInActivity activity = fromRoleChoice(R.id.img_admin);
        assertEquals(letsStartNowActivity.class.getName(), signInAndWait(activity, "9000000001"));
        assertEquals("1", PrefHelper.getString(PrefHelper.PREF_KEY_ID, ""));
        assertEquals("Asha Admin", PrefHelper.getString(PrefHelper.PREF_KEY_NAME, ""));
        assertEquals("9000000001", PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, ""));
        assertEquals("admin", PrefHelper.getString(PrefHelper.PREF_USER_TYPE, ""));
        assertEquals(true, PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false));
    }

    @Test
    public void customerLauncherEntrySignsInToTheDashboard() throws Exception {
        // Asks the package manager for this app's launcher activities; the manifest must list
        // signInActivity among them, or entry stays null.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(R.class.getPackage().getName());
        ActivityInfo entry = null;
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0)) {
            if (info.activityInfo.name.equals(signInActivity.class.getName())) entry = info.activityInfo;
        }
        // Sign-in is opened with the launcher intent itself, so no role was chosen beforehand.
        signInActivity activity = open(signInActivity.class, launch.setClassName(entry.packageName, entry.name));
        assertEquals(letsStartNowActivity.class.getName(), signInAndWait(activity, "9100000002"));
        letsStartNowActivity intro = open(letsStartNowActivity.class);
        click(intro, R.id.btn_start_now);
        assertEquals("Sunrise Offices", text(open(customerDashBoardActivity.class, nextStarted(intro)), R.id.txt_name));
    }

    @Test
    public void routesByTypeAndIntroFlag() throws Exception {
        // With the admin intro flag already false, an admin goes straight to the admin home, while
        // a first technician sign-in still opens the intro.
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_ADMIN_LETS_START_SCREEN, false);
        assertEquals(adminHomeActivity.class.getName(), signInAndWait(fromRoleChoice(R.id.img_admin), "9000000001"));
        assertEquals(letsStartNowActivity.class.getName(), signInAndWait(fromRoleChoice(R.id.img_technician), "9000000004"));
        assertEquals("technician", PrefHelper.getString(PrefHelper.PREF_USER_TYPE, ""));
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_TECHNICIAN_LETS_START_SCREEN, false);
        // Once the technician flag is false, another technician goes straight to the technician
        // home.
        assertEquals(technicianHomeActivity.class.getName(), signInAndWait(fromRoleChoice(R.id.img_technician), "9000000003"));
        assertEquals(managerHomeActivity.class.getName(), signInAndWait(fromRoleChoice(R.id.img_manager), "9000000002"));
        assertEquals("manager", PrefHelper.getString(PrefHelper.PREF_USER_TYPE, ""));
    }

    @Test
    public void emptyUnknownOrOtherRoleNumberIsRefused() throws Exception {
        signInActivity activity = fromRoleChoice(R.id.img_technician);
        click(activity, R.id.btn_sign_in);
        assertEquals("Please enter mobile number", lastToast());
        // An unknown number and an admin's number under the technician role both get the
        // not-registered toast.
        for (String mobile : new String[] {"9999999999", "9000000001"}) {
            type(activity, R.id.edt_mobile, mobile);
            click(activity, R.id.btn_sign_in);
            waitFor(() -> "This mobile number is not registered.".equals(lastToast()));
            // Clearing toasts lets the next wait see a fresh toast instead of the one just shown.
            ShadowToast.reset();
        }
        assertNull(nextStarted(activity));
        assertEquals("", PrefHelper.getString(PrefHelper.PREF_KEY_ID, ""));
    }
}
