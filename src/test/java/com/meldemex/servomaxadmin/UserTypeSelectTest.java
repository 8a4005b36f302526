package com.meldemex.servomaxadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserTypeSelectTest extends TestBase {

    @Test
    public void launcherShowsRolesAndAdminOpensSignIn() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.meldemex.servomaxadmin");
        userTypeSelectActivity activity = (userTypeSelectActivity) Robolectric.buildActivity(
                userTypeSelectActivity.class, launch).setup().get();
        assertTrue(shown(activity.findViewById(R.id.img_manager)));
        click(activity, R.id.img_admin);
        Intent next = nextStarted(activity);
        assertEquals(signInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(userTypeSelectActivity.ADMIN, next.getIntExtra("userType", 0));
    }
}
