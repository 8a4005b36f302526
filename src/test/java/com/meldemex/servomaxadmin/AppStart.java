package com.meldemex.servomaxadmin;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): the server stand-in is up, the host starts the manifest's
 * launcher activity, and what the screen shows is printed. Left out of the plain test run.
 */
public class AppStart extends TestBase {

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        View root = Robolectric.buildActivity(userTypeSelectActivity.class, launch).setup().get()
                .getWindow().getDecorView();
        System.out.println("== " + launch.getComponent().getClassName() + " shows:");
        print(root);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
