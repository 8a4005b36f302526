/*
 * Shows one employee's recorded GPS points as a list of addresses with times. onCreate reads the
 * userId, name and photo extras, fills the header with the name and a photo loaded by Picasso from
 * the service host, then asks the GetEmployeeAllGPSPoints endpoint for that id through Volley. The
 * success listener runs on the main thread, dismisses the progress dialog, parses a JSON array
 * into trackingItems, keeping only entries that have an address, and installs a new
 * trackingHistoryAdapter over that list. A network error dismisses the dialog and shows a toast.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.trackingHistoryItem;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.util.CircleTransformation;
import com.meldemex.servomaxadmin.util.fontManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class trackingHistoryActivity extends AppCompatActivity {
    private TextView txt_title;
    private RecyclerView rv_history;
    private LinearLayout ly_back;
    /**
     * Static and set in onCreate, so it refers to the most recently created instance.
     */
    public static Activity mContext;
    private String mPhoto;
    private ProgressDialog mDialog;
    private int noOfHRTeam=0,noOfManagerTeam=0;
    /**
     * Overwritten in onCreate by getStringExtra, which returns null when an extra is absent.
     */
    private String mEmpId="",mName="";
    private ArrayList<trackingHistoryItem> trackingItems = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_history);
        mContext=this;
        mEmpId=getIntent().getStringExtra("userId");
        mName=getIntent().getStringExtra("name");
        mPhoto=getIntent().getStringExtra("photo");
        initViews();
        getTrackingHistoryThread();
    }
    private void initViews()
    {
        TextView txtUserName = (TextView)findViewById(R.id.txt_user_name);
        ImageView imgUser = (ImageView)findViewById(R.id.img_user);
        // Joining with "" makes a missing name show as the text null instead of throwing.
        txtUserName.setText(""+mName);
        txtUserName.setTypeface(fontManager.getTypeFaceComforttaRegular());
        // A missing photo extra leaves mPhoto null; length() then throws, the catch prints it, and
        // the image view keeps its layout image.
        try {
            if (mPhoto.length() > 0) {
                System.out.println("photoURL IS HERE======https://www.service-host.example/app/" + mPhoto);
                // The stored photo value is a path joined to the host base; R.drawable.male shows
                // until the load finishes, and the image passes through CircleTransformation.
                Picasso.with(mContext).load("https://www.service-host.example/app/" + mPhoto)
                        .placeholder(R.drawable.male)
                        .transform(new CircleTransformation()).into(imgUser);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("Tracking History");
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        ly_back = (LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv_history = (RecyclerView) findViewById(R.id.rv_track_history);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rv_history.setLayoutManager(mLayoutManager);
    }
    private void getTrackingHistoryThread()
    {
        // The offline check returns before the dialog exists, so no dialog is left on screen.
        if (!connectionManager.checkInternetConnection(mContext))
        {
            Toast.makeText(mContext,"Please check your internet connection",Toast.LENGTH_SHORT).show();
            return;
        }
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Please wait...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // The employee id forms the last path segment of the GET URL.
        String serverURL = "https://www.service-host.example/app/Service.svc/GetEmployeeAllGPSPoints/"+mEmpId;
        System.out.println("tracking history url===="+serverURL);
        StringRequest mRequest = new StringRequest(Request.Method.GET, serverURL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // The dialog is dismissed before parsing, so no parse outcome can leave it
                        // showing.
                        if(mDialog != null && mDialog.isShowing())
                        {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        // Cleared first, so a rejected or broken response ends with an empty list
                        // on screen.
                        trackingItems.clear();
                        System.out.println("Response------------------------"+response);
                        if(response!=null && response.length()>0 && response.startsWith("[") && response.endsWith("]"))
                        {
                            try {
                                JSONArray arrData = new JSONArray(response);
                                for (int i=0;i<arrData.length();i++)
                                {
                                    JSONObject objData = arrData.getJSONObject(i);
                                    String address = serverResponseParser.getkeyValue_Str(objData,"GPSAddress");
                                    String time = serverResponseParser.getkeyValue_Str(objData,"GPSTime");
                                    // Entries with an empty address are dropped; the time is kept
                                    // as returned, even when empty.
                                    if(address.length()>0)
                                    {
                                        trackingHistoryItem mItem = new trackingHistoryItem();
                                        mItem.setAddress(address);
                                        mItem.setTime(time);
                                        trackingItems.add(mItem);
                                    }
                                }
                            }
                            catch(JSONException e)
                            {
                                e.printStackTrace();
                                Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_LONG).show();
                        }
                        // A new adapter is made for each response rather than notifying the old
                        // one.
                        trackingHistoryAdapter mAdapter = new trackingHistoryAdapter(trackingItems);
                        rv_history.setAdapter(mAdapter);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if(mDialog != null && mDialog.isShowing())
                        {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_LONG).show();
                    }
                });
        // Each call builds a new Volley request queue from the application context.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(mRequest);
    }
    /**
     * Keeps a reference to the list it is given, not a copy, so it shows trackingItems itself.
     */
    public class trackingHistoryAdapter extends RecyclerView.Adapter<trackingHistoryAdapter.myViewHolder> {
        private ArrayList<trackingHistoryItem> trackingHistoryItems;
        public class myViewHolder extends RecyclerView.ViewHolder {
            TextView txt_address,txt_date_time;
            public myViewHolder(View view) {
                super(view);
                txt_address = (TextView) view.findViewById(R.id.txt_address);
                txt_date_time = (TextView) view.findViewById(R.id.txt_date_time);
                // Fonts are set once when a holder is created, not on each bind.
                txt_address.setTypeface(fontManager.getTypeFaceComforttaRegular());
                txt_date_time.setTypeface(fontManager.getTypeFaceComforttaRegular());
            }
        }
        public trackingHistoryAdapter(ArrayList<trackingHistoryItem> mList)
        {
            trackingHistoryItems = mList;
        }
        @Override
        public int getItemCount()
        {
            return trackingHistoryItems.size();
        }
        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_tracking_history, null);
            myViewHolder mHolder = new myViewHolder(itemView);
            return mHolder;
        }
        @Override
        public void onBindViewHolder(myViewHolder holder, int position)
        {
            holder.txt_address.setText(trackingHistoryItems.get(position).getAddress());
            holder.txt_date_time.setText(trackingHistoryItems.get(position).getTime());
        }
    }
}
