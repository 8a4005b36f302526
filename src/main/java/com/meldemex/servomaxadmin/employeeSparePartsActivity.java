/*
 * Fetches the employee's parts with a GET request that carries the stored user id in its path,
 * merges the result into the static maps seeded from the detail screen, and then builds one row
 * per part. serverThread does the network work and reports back on a worker thread, and the result
 * is reposted to the main looper before any view is touched. Each plus or minus tap changes the
 * quantity on a shared serviceChargeItem object and adds or removes its id in selectedItemsMap.
 * For that reason, seeding in onCreate has to happen before the fetch starts.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.serviceChargeItem;
import com.meldemex.servomaxadmin.server.serverApis;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the spare parts issued to the signed-in employee with plus and minus quantity controls,
 * the way allServiceChargeActivity lists service charges. Selections live in the static maps
 * keyed by the part id as a string; technicianComplainDetailActivity reads selectedItemsMap back.
 */
public class employeeSparePartsActivity extends AppCompatActivity {

    /** Every known part. */
    public static HashMap<String,ArrayList<serviceChargeItem>> hashMapItems = new HashMap<>();
    /** Only parts with a quantity above 0, in the order they were first selected. */
    public static LinkedHashMap<String,ArrayList<serviceChargeItem>> selectedItemsMap = new LinkedHashMap<>();
    /**
     * This is the flat list that drives the rows. It is cleared and refilled from hashMapItems on
     * every response.
     */
    private ArrayList<serviceChargeItem> sparePartsItems = new ArrayList<>();
    private Activity mContext;
    private ProgressDialog mDialog;
    /**
     * This is read once in onCreate and defaults to an empty string when nothing is stored, in
     * which case the request URL ends in a bare "/".
     */
    private String userId = "";

    private TextView txt_title;
    private LinearLayout ly_back;
    private LinearLayout ly_spare_parts_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_spare_parts);

        mContext = this;
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        initViews();
        // Seeded from the detail screen's current choice, which takes precedence over server data.
        selectedItemsMap.clear();
        hashMapItems.clear();
        if(technicianComplainDetailActivity.sparePartsHashMap.size() > 0){
            selectedItemsMap.putAll(technicianComplainDetailActivity.sparePartsHashMap);
            hashMapItems.putAll(technicianComplainDetailActivity.sparePartsHashMap);
        }
        // With no connection this only shows a toast, and no rows are built, not even for the
        // seeded parts.
        getEmployeeSparePartsThread();
    }

    private void initViews(){

        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("Spare Parts");

        ly_back = (LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ly_spare_parts_container = (LinearLayout)findViewById(R.id.ly_spare_parts_container);
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
    }

    private void getEmployeeSparePartsThread(){

        if(!connectionManager.checkInternetConnection(mContext)){
            Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Please wait...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // This is a GET with an empty pair list. serverThread only writes a body for POST.
        new serverThread(serverApis.GET_EMPLOYEE_SPARE_PARTS + "/" + userId, new ArrayList<serverKeyValue>(), false,
                mResultListener).execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String response) {
            // serverThread calls onComplete from its background thread, and views may only be
            // changed on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    sparePartsItems.clear();
                    // Old rows are removed before parsing, so a failed response leaves the
                    // container empty.
                    ly_spare_parts_container.removeAllViews();

                    System.out.println("Response------------------------" + response);
                    // A null response from a failed request, or any reply that is not a JSON
                    // array, falls through to the error toast.
                    if (response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")) {

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                int id = serverResponseParser.getkeyValue_Int(jsonObject, "Id");
                                String name = serverResponseParser.getkeyValue_Str(jsonObject, "Name");
                                int sp = serverResponseParser.getkeyValue_Int(jsonObject, "SP");

                                serviceChargeItem item = new serviceChargeItem();
                                item.setId(id);
                                item.setName(name);
                                // Parts new from the server start at quantity 0.
                                item.setQty(0);
                                // Both prices take the server's SP value, and the row shows the CP
                                // value.
                                item.setCP(sp);
                                item.setSP(sp);
                                // Ids already seeded keep their existing item objects and quantities.
                                if(!hashMapItems.containsKey(id+"")){

                                    ArrayList<serviceChargeItem> list = new ArrayList<>();
                                    list.add(item);
                                    hashMapItems.put(id+"",list);
                                }
                            }
                        }
                        catch (JSONException e) {

                            // After a parse error the code still goes on to the copy loop below.
                            // Parts parsed before the bad entry, and all seeded parts, are still
                            // listed alongside the toast.
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                        // This walks a HashMap, so the row order follows the hash order of the id
                        // strings, not the server's order.
                        Iterator entryIterator = hashMapItems.entrySet().iterator();
                        while (entryIterator.hasNext()) {
                            Map.Entry pairs = (Map.Entry) entryIterator.next();
                            ArrayList<serviceChargeItem> mItems = hashMapItems.get(pairs.getKey());
                            sparePartsItems.addAll(mItems);
                        }
                        getSparePartsItems();
                    }
                    else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };

    private void getSparePartsItems(){

        // The container is emptied again here because this method builds every row from scratch.
        ly_spare_parts_container.removeAllViews();
        for (int m = 0; m < sparePartsItems.size(); m++){

            View mView = getLayoutInflater().inflate(R.layout.view_service_charge,null);
            final TextView txt_name = (TextView)mView.findViewById(R.id.txt_name);
            TextView txt_remove_qty = (TextView)mView.findViewById(R.id.txt_remove_qty);
            final TextView txt_total_qty = (TextView)mView.findViewById(R.id.txt_total_qty);
            TextView txt_add_qty = (TextView)mView.findViewById(R.id.txt_add_qty);
            final TextView txt_amount = (TextView)mView.findViewById(R.id.txt_amount);

            final serviceChargeItem item = sparePartsItems.get(m);

            txt_name.setText(item.getName()+"");
            txt_total_qty.setText(item.getQty()+"");
            txt_amount.setText("₹ "+ item.getCP());

            // The item is carried as the view tag; its quantity is changed in place, and the same
            // object sits in the hashMapItems list, so both maps see the change.
            txt_add_qty.setTag(item);
            txt_add_qty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    serviceChargeItem mItem = (serviceChargeItem)v.getTag();
                    // The first tap on a part puts it into selectedItemsMap with quantity 1, and
                    // later taps add 1 each. For example, two taps on a new part give 1 and then
                    // 2.
                    if(selectedItemsMap.containsKey(mItem.getId()+"")){
                        int qty = (mItem.getQty() +1);
                        mItem.setQty(qty);

                        ArrayList<serviceChargeItem> list = hashMapItems.get(mItem.getId()+"");
                        // Putting an id that already exists does not move it in the LinkedHashMap,
                        // so the first-selected order is kept.
                        selectedItemsMap.put(mItem.getId() + "", list);
                        txt_total_qty.setText(qty+"");
                    }
                    else{

                        // The new list holds the same item object that sits in hashMapItems, so
                        // both maps still share one quantity.
                        ArrayList<serviceChargeItem> list = new ArrayList<>();
                        mItem.setQty(1);
                        list.add(mItem);
                        selectedItemsMap.put(mItem.getId()+"",list);
                        txt_total_qty.setText(1+"");
                    }
                }
            });

            txt_remove_qty.setTag(item);
            txt_remove_qty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    serviceChargeItem mItem = (serviceChargeItem)v.getTag();
                    // Going from 1 to 0 drops the id from selectedItemsMap.
                    if(hashMapItems.containsKey(mItem.getId()+"") && mItem.getQty() > 0){

                        int qty = (mItem.getQty() -1);
                        mItem.setQty(qty);

                        ArrayList<serviceChargeItem> list = hashMapItems.get(mItem.getId()+"");
                        selectedItemsMap.put(mItem.getId() + "", list);
                        txt_total_qty.setText(qty+"");
                        if(qty < 1){
                            selectedItemsMap.remove(mItem.getId()+"");
                        }
                    }
                }
            });
            ly_spare_parts_container.addView(mView);
        }
    }
}
