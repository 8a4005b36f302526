/*
 * Shows technician positions from the server as markers on a Google map and refreshes them every
 * minute while the screen is visible. onCreate sets up the title bar and requests the map
 * asynchronously, and the map-ready callback triggers the first fetch. onResume starts a Timer
 * whose task posts the same fetch to the main thread every 60 seconds, and onPause cancels it.
 * Each fetch is gated by the isServerRunning and isMapLoaded flags. The result listener rebuilds
 * technicianLocationItems from the JSON array, clears the running flag and redraws every marker.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.technicianLocationItem;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adminTrackTechnicianActivity extends AppCompatActivity {

    /* Variables Declaration */
    private Activity mContext;
    private ProgressDialog mDialog;
    private String userId = "";

    /**
     * Stays true until the first drawn marker moves the camera, so later refreshes leave the
     * camera wherever the user has moved it.
     */
    private boolean isZoomMap = true;
    /**
     * Set only in onMapReady, so timer ticks that arrive before the map exists make the fetch
     * return early.
     */
    private boolean isMapLoaded = false;
    /**
     * Set when a request starts and cleared only in the result listener, so a tick that arrives
     * while a request is pending does not start a second request or a second dialog.
     */
    private boolean isServerRunning = false;
    private GoogleMap mGoogleMap = null;
    /**
     * Rebuilt from each response and read only by addMapMarkers.
     */
    private ArrayList<technicianLocationItem> technicianLocationItems = new ArrayList<>();

    /* Layout Declaration */
    private TextView txt_title;
    private LinearLayout ly_back;


    /* Timer */
    private Timer timer;
    /**
     * A new Timer and task pair is created on every onResume, because a cancelled Timer cannot be
     * scheduled again.
     */
    private MyTimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_track_technician);

        mContext = this;
        // Falls back to an empty string when nothing is stored under the id key.
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID,"");
        initViews();
        loadMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts here rather than in onCreate, so it resumes after every onPause
        // cancellation; the first tick runs immediately.
        timerStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        timerEnd();
    }

    private void initViews(){

        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("Track Technician");

        ly_back = (LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);

        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTypeface();
    }
    private void setTypeface() {

        Typeface mTypeface = fontManager.getTypeFaceComforttaBold();
        txt_title.setTypeface(mTypeface);

    }

    private void loadMap() {

        MapFragment fm = (MapFragment) getFragmentManager().findFragmentById(R.id.map);

        fm.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                isMapLoaded = true;
                mGoogleMap = googleMap;
                // The first fetch waits for this point because getTechnicianLocationThread returns
                // early until isMapLoaded is true.
                getTechnicianLocationThread();
            }
        });

    }

    /**
     * Callers are onMapReady and main-thread posts from the timer. The connectivity check comes
     * first, so while offline each 60-second tick shows the toast again.
     */
    private synchronized void getTechnicianLocationThread(){

        if(!connectionManager.checkInternetConnection(getApplicationContext())){
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_LONG).show();
            return;
        }
        if(isServerRunning || !isMapLoaded){
            return;
        }
        isServerRunning = true;
        // The list stays empty, so the request is sent with no parameters.
        ArrayList<serverKeyValue> mValues = new ArrayList<>();

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        serverThread serverObj = new serverThread("https://www.fieldapp.example/FIELDSVC/Service.svc/GetAllEmployeesTracking",mValues,false,mResultListener);
        serverObj.execute();

    }

    // parses technician locations and refreshes the map markers
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {

            // Posting to the main looper runs the parsing, the dialog dismissal and the marker
            // drawing on the UI thread, whichever thread delivers onComplete.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    System.out.println("result+++++"+result);
                    // The list is cleared before the shape check, so a null, empty or non-array
                    // reply removes all markers on the following redraw.
                    technicianLocationItems.clear();
                    // Only text wrapped in square brackets is parsed; an object such as
                    // {"error":1} or an empty reply is skipped.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray mJsonarray = new JSONArray(result);
                            for( int i =0 ; i< mJsonarray.length() ; i ++){

                                JSONObject jsonobject = mJsonarray.getJSONObject(i);
                                String id = serverResponseParser.getkeyValue_Str(jsonobject, "Id");
                                String name = serverResponseParser.getkeyValue_Str(jsonobject, "Name");
                                String mobile = serverResponseParser.getkeyValue_Str(jsonobject, "Mobile");
                                double mLatitude = serverResponseParser.getkeyValue_Double(jsonobject, "Latitude");
                                double mLongitude = serverResponseParser.getkeyValue_Double(jsonobject, "Longitude");
                                technicianLocationItem mItem = new technicianLocationItem();
                                mItem.setId(id);
                                mItem.setName(name);
                                mItem.setMobile(mobile);
                                mItem.setLatitude(mLatitude);
                                mItem.setLongitude(mLongitude);
                                technicianLocationItems.add(mItem);
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // Cleared whatever the parse outcome, so the next timer tick can fetch again.
                    isServerRunning = false;
                    addMapMarkers();
                }
            });
        }
    };

    private void addMapMarkers() {

        if(mGoogleMap !=null){

            // Every old marker is removed first, so each refresh draws the full current set
            // instead of stacking markers on top of old ones.
            mGoogleMap.clear();
            for(int i = 0; i < technicianLocationItems.size(); i++){

                double latitude = technicianLocationItems.get(i).getLatitude();
                double longitude = technicianLocationItems.get(i).getLongitude();
                String name = technicianLocationItems.get(i).getName();
                String mobile = technicianLocationItems.get(i).getMobile();
                // A point is drawn only when both coordinates are above zero; for example (0.0,
                // 0.0), or any southern or western coordinate, is skipped.
                if(latitude > 0 && longitude > 0){

                    LatLng mLatlng = new LatLng(latitude, longitude);
                    // The marker title joins the name and mobile with " - ".
                    mGoogleMap.addMarker(new MarkerOptions().position(mLatlng).title(name + " - " + mobile));

                    if (isZoomMap) {

                        // Centres on the first drawn marker at zoom level 11.
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatlng, 11));
                        isZoomMap = false;
                    }
                }
            }
        }
    }

    /* Timer Start */
    private void timerStart(){
        System.out.println("timer is start now");

        timerTask = new MyTimerTask();
        timer = new Timer();
        // Runs first with no delay and then every 60000 ms, which is one minute.
        timer.schedule(timerTask, 0, 60000);
    }

    /* Timer End */
    private void timerEnd(){
        System.out.println("timer is end now");

        // The null check covers the case where timerStart has not run. Setting the field to null
        // lets the next timerStart create a fresh Timer.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * run() executes on the Timer's background thread, so it posts the fetch to the main looper,
     * where the dialog and the map can be touched.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    getTechnicianLocationThread();
                }
            });
        }
    }
}
