/*
 * Robolectric tests check the role choice screen: opened with the package's launch intent it shows
 * the role images and sends admin to sign in with the ADMIN user type. A stored user type skips
 * the choice and routes to that role's home screen, finishing the choice screen, and with no
 * stored type the screen stays open and starts nothing.
 */
package com.meldemex.servomaxadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.meldemex.servomaxadmin.util.PrefHelper;

public class UserTypeSelectTest extends TestBase {

    @Test
    public void launcherShowsRolesAndAdminOpensSignIn() {
        // The package manager's launch intent for the app is used as the starting intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.meldemex.servomaxadmin");
        userTypeSelectActivity activity = (userTypeSelectActivity) Robolectric.buildActivity(
                userTypeSelectActivity.class, launch).setup().get();
        assertTrue(shown(activity.findViewById(R.id.img_manager)));
        click(activity, R.id.img_admin);
        Intent next = nextStarted(activity);
        assertEquals(signInActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is missing, so this also fails if no user
        // type was passed.
        assertEquals(userTypeSelectActivity.ADMIN, next.getIntExtra("userType", 0));
    }

    @Test
    public void storedUserTypeSkipsTheChoice() {
        String[] types = {"admin", "customer", "technician"};
        // The two arrays go together by index: types[i] is expected to open homes[i].
        Class<?>[] homes = {adminHomeActivity.class, customerBookComplainActivity.class, technicianHomeActivity.class};
        for (int i = 0; i < types.length; i++) {
            PrefHelper.setString(PrefHelper.PREF_USER_TYPE, types[i]);
            userTypeSelectActivity activity = open(userTypeSelectActivity.class);
            // The stored type is the assertion message, so a failure shows which role was routed
            // wrong.
            assertEquals(types[i], homes[i].getName(), nextStarted(activity).getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
        // With the stored type removed, the same screen must start nothing and stay open.
        PrefHelper.deletePreference(PrefHelper.PREF_USER_TYPE);
        userTypeSelectActivity activity = open(userTypeSelectActivity.class);
        assertNull(nextStarted(activity));
        assertFalse(activity.isFinishing());
    }
}
