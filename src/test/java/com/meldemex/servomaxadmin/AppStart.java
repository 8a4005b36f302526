/*
 * Runs every launcher activity declared for the app's own package and prints the visible text of
 * each one. A MAIN/LAUNCHER intent limited to the package is resolved through the package manager.
 * Each match is built with Robolectric through setup(), and its decor view is walked depth first
 * by print.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): the server stand-in is up, the host starts each of the manifest's
 * launcher activities, and what each screen shows is printed. Left out of the plain test run.
 */
public class AppStart extends TestBase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0)) {
            // The launcher intent is copied and given an explicit class, so each activity receives
            // the same MAIN/LAUNCHER action it would get from a launcher.
            Intent intent = new Intent(launch).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            View root = Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), intent)
                    .setup().get().getWindow().getDecorView();
            System.out.println("== " + entry.activityInfo.name + " shows:");
            print(root);
        }
    }

    /**
     * An invisible or gone view returns before its children are visited, so a hidden subtree
     * prints nothing. A TextView with empty text is skipped, but its children, if any, are still
     * walked.
     */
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
