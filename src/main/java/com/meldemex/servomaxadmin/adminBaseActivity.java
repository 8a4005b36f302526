/*
 * Gives each admin screen a side drawer. Overriding setContentView(int) wires ly_menu, the drawer
 * and its list right after the subclass's layout is set. The list's click handler maps the five
 * fixed titles, by position, to screens or to logout. The Dashboard choice and logout first finish
 * adminHomeActivity through its static mContext. onPause closes the drawer about a second later by
 * posting from a background thread.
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

/**
 * Base for admin screens, the admin's counterpart of managerBaseActivity, less "Contact Us" (its
 * screen carries the manager's drawer). Its setContentView override also wires the side drawer,
 * so every subclass layout must contain ly_menu, drawer_layout and list_slidermenu.
 */
public class adminBaseActivity extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private Activity mContext;
    private NavDrawerListAdapter adapter;
    /**
     * onItemClick switches on position, so reordering or adding a title also means changing its
     * cases.
     */
    private String[] navMenuTitles = {"Dashboard","Product catalogue","Spare Parts","Notification","Logout"};
    private LinearLayout ly_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before a subclass's setContentView runs initNavigationDrawer, which
        // passes it to the adapter. Subclasses therefore need to call super.onCreate first.
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be set before initNavigationDrawer looks up its views. Only the int
        // overload is overridden, so setContentView(View) would leave the drawer unwired.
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
                    // The close is posted from finally, so it is queued even when the sleep is
                    // interrupted.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The try catches the failure when mDrawerLayout was never set, which
                            // happens if setContentView(int) did not run.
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
                switch(i){
                    case 0:
                        // The existing home screen is finished first, so the new one replaces it
                        // instead of a second copy stacking up.
                        destroyAdminHomeActivity();
                        startActivity(new Intent(mContext, adminHomeActivity.class));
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
                        logout();
                        break;
                }
                // Runs after every choice, including logout, so the drawer is shut if the user
                // returns to this screen.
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
     * The home screen is finished, the stored id, login flag and user type are removed, then user
     * type selection opens. This activity itself is not finished.
     */
    private void logout() {
        destroyAdminHomeActivity();
        removeUserDetailCache();
        startActivity(new Intent(mContext, userTypeSelectActivity.class));
    }

    private void removeUserDetailCache(){
        PrefHelper.deletePreference(PrefHelper.PREF_KEY_ID);
        PrefHelper.deletePreference(PrefHelper.PREF_KEY_IS_LOGGED_IN);
        PrefHelper.deletePreference(PrefHelper.PREF_USER_TYPE);
    }

    private void destroyAdminHomeActivity(){
        // adminHomeActivity keeps a static reference to itself. Nulling it after finish stops a
        // second finish() on the same instance.
        if(adminHomeActivity.mContext!=null){
            adminHomeActivity.mContext.finish();
            adminHomeActivity.mContext=null;
        }
    }
}
