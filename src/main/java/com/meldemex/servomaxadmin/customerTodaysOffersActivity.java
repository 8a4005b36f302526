/*
 * Loads the current offers from a web service as soon as the screen opens and shows each offer's
 * image in a vertical RecyclerView. onCreate sets up the top bar and footer, gives the list a
 * LinearLayoutManager, and then starts a request that sends no parameters. mResultListener runs on
 * the main thread, rebuilds offerItems from the reply array and installs a fresh CustomAdapter
 * over that same list. A progress dialog covers the wait; both the reply handler and onDestroy can
 * dismiss it.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.offerItem;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class customerTodaysOffersActivity extends AppCompatActivity {

    private TextView txt_title;

    /**
     * Activity reference set in onCreate; it serves as the context for the dialog, the layout
     * manager, the toasts and Picasso.
     */
    private Activity mContext;
    /**
     * Filled by the reply handler and passed by reference to CustomAdapter, so clearing or adding
     * here changes what the adapter reads.
     */
    private ArrayList<offerItem> offerItems = new ArrayList<>();
    private RecyclerView rv_offers;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_offers);
        mContext = this;
        topBarViews();
        footerViews();
        initViews();
        // Started after initViews, so rv_offers already has its layout manager when the reply
        // installs an adapter.
        getAllOffersThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still running when the screen goes must not leave its dialog behind; the
        // late reply then finds mDialog null and skips the dismissal.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void topBarViews() {
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);

        ImageView img_home = (ImageView) findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_date.setTypeface(fontManager.getTypeFaceComforttaRegular());


        // One try covers both preference reads and the date formatting, so any failure there
        // leaves the labels as the layout set them.
        try {
            String sName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME,"");
            String sMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE,"");

            // Two-digit day, abbreviated month name in the default locale and four-digit year,
            // separated by hyphens.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar cal = Calendar.getInstance();
            String today = simpleDateFormat.format(cal.getTime());
            System.out.println("today Date is===="+today);

            txt_name.setText(sName);
            txt_mobile.setText(sMobile);
            txt_date.setText(""+today);
        }catch (Exception e){
            e.printStackTrace();
        }

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void footerViews() {
        TextView txt_facing_problem = (TextView) findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView) findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_company_name.setTypeface(fontManager.getTypeFaceComforttaRegular());

        ImageView img_call = (ImageView) findViewById(R.id.img_call);

        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialer opens with the number prefilled and the user places the call. An
                // empty resource string skips the intent, and the catch absorbs a device with no
                // app to handle it.
                String sMobileNo = getResources().getString(R.string.txt_call_center);
                if (sMobileNo.length() > 0){
                    try{
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sMobileNo));
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);


        // A RecyclerView lays out nothing until it has a layout manager; this one stacks rows
        // vertically.
        mLayoutManager = new LinearLayoutManager(mContext);
        rv_offers = (RecyclerView) findViewById(R.id.rv_offers);
        rv_offers.setLayoutManager(mLayoutManager);

        setupFont();
    }

    private void setupFont(){
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
    }

    private void getAllOffersThread() {

        boolean isConnected = connectionManager.checkInternetConnection(getApplicationContext());
        if (!isConnected){
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
            return;
        }
        // Left empty, so this request carries no key-value pairs.
        ArrayList<serverKeyValue> mlist = new ArrayList<>();

        // Built on the activity, since a dialog needs an activity window; a touch outside cannot
        // close it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        new serverThread("https://service.example/app/Service.svc/GetAllOffers", mlist, false, mResultListener).execute();
    }

    serverResultListener mResultListener = new serverResultListener(){
        @Override
        public void onComplete(String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                    // Closed before any parsing, so every outcome below, including a failed parse,
                    // finds the dialog already gone.
                    if (mDialog != null && mDialog.isShowing() == true) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++"+result);
                    // Cleared on each reply, so a later load replaces the list instead of
                    // appending to it.
                    offerItems.clear();


                    // Only text that starts with [ and ends with ] is parsed; anything else gets a
                    // toast and no adapter is set.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")){
                        try {
                            JSONArray mArray = new JSONArray(result);
                            // Each element must be an object; getJSONObject throws on anything
                            // else, such as a bare number, which ends the loop at that index.
                            for (int i = 0; i<mArray.length();i++){
                                JSONObject jObj = mArray.getJSONObject(i);

                                String sId = serverResponseParser.getkeyValue_Str(jObj,"Id");
                                String sImagePath = serverResponseParser.getkeyValue_Str(jObj,"ImagePath");
                                String sName = serverResponseParser.getkeyValue_Str(jObj,"Name");

                                offerItem mItem = new offerItem();
                                mItem.setId(sId);
                                mItem.setImagePath(sImagePath);
                                mItem.setName(sName);

                                offerItems.add(mItem);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext,"There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext,"There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }
                        // Runs even after a parse error, so the items read before it are still
                        // shown. For example, with three elements where the third is not an
                        // object, two offers appear alongside the error toast.
                        CustomAdapter mAdapter = new CustomAdapter(offerItems);
                        rv_offers.setAdapter(mAdapter);
                    }else{
                        Toast.makeText(mContext,"There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Binds only each offer's image; Id and Name are stored but not displayed. As an inner class,
     * it reaches the activity's mContext for Picasso.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.myViewHolder>{
        private ArrayList<offerItem> offerItems;

        public CustomAdapter(ArrayList<offerItem> offerItems) {
            // Keeps the caller's list itself, not a copy, so later changes to offerItems show
            // through here.
            this.offerItems = offerItems;
        }

        @Override
        public int getItemCount() {
            return offerItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_todays_offer, null);
            myViewHolder vh = new myViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, int position) {
            // The item's ImagePath is appended to the service base address to form the address
            // Picasso loads asynchronously into the row's ImageView.
            String sImagePath = "https://service.example/app/"+offerItems.get(position).getImagePath();
            System.out.println("Image==========="+sImagePath);
            if (sImagePath.length() > 0){
                Picasso.with(mContext).load(sImagePath).into(holder.img_offer);
            }
        }

        /**
         * Looks up the ImageView once per inflated row, so binding a recycled row does not search
         * its view tree again.
         */
        public class myViewHolder extends RecyclerView.ViewHolder{
            ImageView img_offer;

            public myViewHolder(View itemView) {
                super(itemView);

                img_offer = (ImageView) itemView.findViewById(R.id.img_offer);

            }
        }
    }
}
