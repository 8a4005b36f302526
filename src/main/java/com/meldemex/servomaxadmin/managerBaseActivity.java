/*
 * Base for manager screens that attaches a side navigation drawer whenever a subclass sets its
 * layout. Drawer rows come from a fixed title array, and taps are routed by position. Dashboard
 * and Contact first finish any live copy of those screens through their static mContext fields,
 * and Logout also deletes the stored id, login flag and user type. Subclass layouts must contain
 * ly_menu, drawer_layout and list_slidermenu, and the drawer is closed about a second after each
 * pause.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldemex.servomaxadmin.util.PrefHelper;

public class managerBaseActivity extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private Activity mContext;
    private NavDrawerListAdapter adapter;
    /**
     * Array order is the menu order, and the switch in initNavigationDrawer depends on it: index 0
     * is Dashboard and index 5 is Logout.
     */
    private String[] navMenuTitles = {"Dashboard","Product catalogue","Spare Parts","Notification","Contact Us","Logout"};
    private LinearLayout ly_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here because subclasses call super.onCreate before setContentView, and
        // initNavigationDrawer passes this field to the adapter.
        mContext = this;
    }

    /**
     * Overriding this ties drawer setup to every layout change; a second call rebuilds the adapter
     * and listeners against the new views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initNavigationDrawer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // close the drawer on the main thread about a second after pausing
        new Thread() {
            public void run() {
                try {
                    int delay = 0;
                    // Ten sleeps of 100 ms give the 1000 ms wait; an interrupt ends the wait
                    // early, but the finally block still posts the close.
                    while (delay < 1000) {
                        sleep(100);
                        delay = delay + 100;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Drawer views may only be touched on the main thread, so the close is posted
                    // to the main looper rather than run on this worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Guards against mDrawerLayout being null when no layout was ever set,
                            // which would otherwise crash the main thread.
                            try {
                                mDrawerLayout.closeDrawers();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    private void initNavigationDrawer() {
        ly_menu = (LinearLayout) findViewById(R.id.ly_menu);
        ly_menu.setVisibility(View.VISIBLE);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        adapter = new NavDrawerListAdapter(mContext, navMenuTitles);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is the row index into navMenuTitles, so case 4 is "Contact Us" and
                // case 5 is "Logout".
                switch(i){
                    case 0:
                        // Finishing the old Dashboard before starting a new one keeps a single
                        // instance alive.
                        destroyManagerHomeActivity();
                        startActivity(new Intent(mContext, managerHomeActivity.class));
                        break;
                    case 1 :
                        startActivity(new Intent(mContext, technicianProductCategoryActivity.class));
                        break;
                    case 2 :
                        startActivity(new Intent(mContext, technicianSparePartsActivity.class));
                        break;
                    case 3 :
                        startActivity(new Intent(mContext, technicianNotificationActivity.class));
                        break;
                    case 4 :
                        destroyManagerContactActivity();
                        startActivity(new Intent(mContext, managerContactActivity.class));
                        break;
                    case 5 :
                        logout();
                        break;
                }
                // Runs after every choice, logout included, so the drawer is not left open behind
                // the started screen.
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });
        ly_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        });
    }

    /**
     * Clears the two tracked screens and the cached login keys before opening user-type selection,
     * so that screen starts with no stored user type.
     */
    private void logout() {
        destroyManagerHomeActivity();
        destroyManagerContactActivity();
        removeUserDetailCache();
        startActivity(new Intent(mContext, userTypeSelectActivity.class));
    }

    private void removeUserDetailCache(){
        PrefHelper.deletePreference(PrefHelper.PREF_KEY_ID);
        PrefHelper.deletePreference(PrefHelper.PREF_KEY_IS_LOGGED_IN);
        PrefHelper.deletePreference(PrefHelper.PREF_USER_TYPE);
    }

    /**
     * Finishes through the static reference and then nulls it, so a repeat call is a no-op instead
     * of finishing an already-finished activity.
     */
    private void destroyManagerHomeActivity(){
        if(managerHomeActivity.mContext!=null){
            managerHomeActivity.mContext.finish();
            managerHomeActivity.mContext=null;
        }
    }

    private void destroyManagerContactActivity(){
        if(managerContactActivity.mContext!=null){
            managerContactActivity.mContext.finish();
            managerContactActivity.mContext=null;
        }
    }
}
