/*
 * Lets the user pick quantities of service charges fetched from the server. The picks are held in
 * two static maps so that other screens can read them. onCreate clears both maps and seeds them
 * from technicianComplainDetailActivity.serviceChargeHashMap, then sends a Volley GET. The
 * response adds an entry only for ids not already present, so seeded items keep their objects and
 * quantities. All map lists are then flattened into serviceChargeItems, and getServiceChargeItems
 * inflates one row per item straight into a LinearLayout container; the row's + and − handlers
 * change the item's quantity and selectedItemsMap. The nested RecyclerView adapter works on its
 * own copied list and edits hashMapItems instead.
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
import com.meldemex.servomaxadmin.model.serviceChargeItem;
import com.meldemex.servomaxadmin.server.serverResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class allServiceChargeActivity extends AppCompatActivity {

    /* Variable Declaration */
    public static HashMap<String,ArrayList<serviceChargeItem>> hashMapItems = new HashMap<>();
    /**
     * Holds the ids the user has selected, in the order they were first added, because it is a
     * LinkedHashMap. The row handlers put an id in when its quantity goes up and remove it when
     * the quantity reaches zero.
     */
    public static LinkedHashMap<String,ArrayList<serviceChargeItem>> selectedItemsMap = new LinkedHashMap<>();
    /**
     * Flattened from hashMapItems, so row order follows HashMap iteration and not the server's
     * order.
     */
    private ArrayList<serviceChargeItem> serviceChargeItems = new ArrayList<>();
    private Activity mContext;
    private ProgressDialog mDialog;

    /* Layout Declaration */
    private TextView txt_title,txt_no_result_found;
    private LinearLayout ly_back;
    private RecyclerView rv_service;
    private serviceChargeAdapter mAdapterObj;
    private LinearLayout ly_service_charge_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_service_charge);

        mContext = this;
        initViews();
        // Both maps are cleared before seeding, so state left from an earlier visit is replaced by
        // what the detail screen holds. putAll copies entries and not lists, so these maps share
        // the same list objects with serviceChargeHashMap, and quantity edits on those items show
        // up there as well.
        selectedItemsMap.clear();
        hashMapItems.clear();
        if(technicianComplainDetailActivity.serviceChargeHashMap.size() > 0){
            selectedItemsMap.putAll(technicianComplainDetailActivity.serviceChargeHashMap);
            hashMapItems.putAll(technicianComplainDetailActivity.serviceChargeHashMap);
        }
        // The fetch runs after seeding so that the containsKey check in the response keeps the
        // seeded items and their quantities.
        getAllServiceChargeThread();
    }

    private void initViews(){

        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("Service Charges");

        ly_back = (LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);

        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ly_service_charge_container = (LinearLayout)findViewById(R.id.ly_service_charge_container);
        rv_service = (RecyclerView)findViewById(R.id.rv_service);
        rv_service.setLayoutManager(new LinearLayoutManager(mContext));

    }

    /* Loads all service charges from the server */
    private void getAllServiceChargeThread(){

        // With no connection the screen shows a toast and stays empty; nothing retries the fetch.
        if(!connectionManager.checkInternetConnection(mContext)){
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Please wait...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // Volley delivers both listeners on the main thread, so the views are updated directly
        // with no Handler.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.fieldapp.example/FIELDSVC/Service.svc/GetAllServiceCharge", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                // Both the list and the container are emptied first, so a repeated call does not
                // duplicate rows.
                serviceChargeItems.clear();
                ly_service_charge_container.removeAllViews();

                System.out.println("Response------------------------" + response);
                // Only a bracketed JSON array is parsed; anything else, including an empty body,
                // shows the error toast and adds no rows.
                if (response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")) {

                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        int length = jsonArray.length();
                        System.out.println("charge counter total====" + length);

                        for (int i = 0; i < length; i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int id = serverResponseParser.getkeyValue_Int(jsonObject, "Id");
                            String name = serverResponseParser.getkeyValue_Str(jsonObject, "Name");
                            // Both cp and sp are read from the "SP" key.
                            int cp = serverResponseParser.getkeyValue_Int(jsonObject, "SP");
                            int sp = serverResponseParser.getkeyValue_Int(jsonObject, "SP");
                            String unit = serverResponseParser.getkeyValue_Str(jsonObject, "Unit");

                            serviceChargeItem item = new serviceChargeItem();
                            item.setId(id);
                            item.setName(name);
                            // Items fetched from the server start at quantity 0.
                            item.setQty(0);
                            item.setCP(cp);
                            item.setSP(sp);
                            item.setUnit(unit);
                            // An id that is already present, whether seeded or repeated in the
                            // response, keeps its first entry, and later duplicates are dropped.
                            if(!hashMapItems.containsKey(id+"")){

                                ArrayList<serviceChargeItem> list = new ArrayList<>();
                                list.add(item);
                                hashMapItems.put(id+"",list);
                            }
                        }
                    }
                    catch (JSONException e) {

                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                    }
                    // Each key's whole list is appended, so the row count equals the total of all
                    // list sizes.
                    Iterator entryIterator = hashMapItems.entrySet().iterator();
                    while (entryIterator.hasNext()) {
                        Map.Entry pairs = (Map.Entry) entryIterator.next();
                        ArrayList<serviceChargeItem> mItems = hashMapItems.get(pairs.getKey());
                        serviceChargeItems.addAll(mItems);
                    }
                    getServiceChargeItems();
                }
                else {
                    Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
            }
        });
        // A new request queue is built on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Builds every row at once in the container. The RecyclerView set up in initViews gets no
     * adapter in this file.
     */
    private void getServiceChargeItems(){

        ly_service_charge_container.removeAllViews();
        for (int m = 0; m < serviceChargeItems.size(); m++){

            // The row is inflated with no parent, then added to the container at the end of the
            // loop.
            View mView = getLayoutInflater().inflate(R.layout.view_service_charge,null);
            final TextView txt_name = (TextView)mView.findViewById(R.id.txt_name);
            TextView txt_remove_qty = (TextView)mView.findViewById(R.id.txt_remove_qty);
            final TextView txt_total_qty = (TextView)mView.findViewById(R.id.txt_total_qty);
            TextView txt_add_qty = (TextView)mView.findViewById(R.id.txt_add_qty);
            final TextView txt_amount = (TextView)mView.findViewById(R.id.txt_amount);

            // The same item object is set as the tag on both buttons, so each click edits the
            // object held in hashMapItems and in any seeded map.
            final serviceChargeItem item = serviceChargeItems.get(m);

            txt_name.setText(item.getName()+"");
            txt_total_qty.setText(item.getQty()+"");
            // Shows the per-unit CP value, which is not multiplied as the quantity changes.
            txt_amount.setText("₹ "+ item.getCP());

            txt_add_qty.setTag(item);
            txt_add_qty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    serviceChargeItem mItem = (serviceChargeItem)v.getTag();
                    // If the id is already selected, the quantity goes up by one (e.g. 2 to 3).
                    // Otherwise the charge is added to selectedItemsMap with quantity 1.
                    if(selectedItemsMap.containsKey(mItem.getId()+"")){
                        int qty = (mItem.getQty() +1);
                        mItem.setQty(qty);

                        // Puts back the hashMapItems list for this id, which is the list holding
                        // the clicked item, so selectedItemsMap and hashMapItems share it.
                        ArrayList<serviceChargeItem> list = hashMapItems.get(mItem.getId()+"");
                        selectedItemsMap.put(mItem.getId() + "", list);
                        txt_total_qty.setText(qty+"");
                    }
                    else{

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
                    // Only acts while the quantity is above 0, so it never goes negative. Going
                    // from 1 to 0 drops the id from selectedItemsMap.
                    if(hashMapItems.containsKey(mItem.getId()+"") && mItem.getQty() > 0){

                        int qty = (mItem.getQty() -1);
                        mItem.setQty(qty);

                        // The id is written back first and removed on the next check when the
                        // quantity drops below 1; for example, 1 becomes 0 and the id leaves
                        // selectedItemsMap.
                        ArrayList<serviceChargeItem> list = hashMapItems.get(mItem.getId()+"");
                        selectedItemsMap.put(mItem.getId() + "", list);
                        txt_total_qty.setText(qty+"");
                        if(qty < 1){
                            selectedItemsMap.remove(mItem.getId()+"");
                        }
                    }
                }
            });
            ly_service_charge_container.addView(mView);
        }

    }

    // Adapter and view holder for service charge items
    public class serviceChargeAdapter extends RecyclerView.Adapter<serviceChargeAdapter.myViewHolder> {

        /**
         * The adapter keeps its own list. The constructor copies references into it, so later
         * changes to the activity's list are not seen here.
         */
        private ArrayList<serviceChargeItem> serviceChargeItems = new ArrayList<>();

        public class myViewHolder extends RecyclerView.ViewHolder {

            /* Layout Declaration */
            TextView txt_name;
            TextView txt_remove_qty;
            TextView txt_total_qty;
            TextView txt_add_qty;
            TextView txt_amount;

            public myViewHolder(View itemView) {
                super(itemView);

                txt_name = (TextView)itemView.findViewById(R.id.txt_name);
                txt_remove_qty = (TextView)itemView.findViewById(R.id.txt_remove_qty);
                txt_total_qty = (TextView)itemView.findViewById(R.id.txt_total_qty);
                txt_add_qty = (TextView)itemView.findViewById(R.id.txt_add_qty);
                txt_amount = (TextView)itemView.findViewById(R.id.txt_amount);

            }
        }

        public serviceChargeAdapter(ArrayList<serviceChargeItem> items) {

            serviceChargeItems.addAll(items);
        }

        @Override
        public serviceChargeAdapter.myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_charge, null);
            // create ViewHolder
            serviceChargeAdapter.myViewHolder viewHolder = new serviceChargeAdapter.myViewHolder(itemLayoutView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final serviceChargeAdapter.myViewHolder holder, int position) {

            holder.txt_name.setText(serviceChargeItems.get(position).getName()+"");
            // The first bind shows the per-unit SP, whatever the item's current quantity.
            int totalAmount = serviceChargeItems.get(position).getSP();

            final serviceChargeItem item = serviceChargeItems.get(position);
            holder.txt_amount.setText("₹ "+ totalAmount);
            holder.txt_total_qty.setText(item.getQty() + "");

            // Tags and listeners are set again on every bind, so a recycled holder always acts on
            // the item at its current position.
            holder.txt_add_qty.setTag(item);
            holder.txt_add_qty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    serviceChargeItem mItem = (serviceChargeItem)v.getTag();
                    // Checks hashMapItems, not selectedItemsMap. A known id has its quantity
                    // raised and the amount shown as SP times quantity; for example, SP 150 at
                    // quantity 3 shows ₹ 450. An unknown id gets a new single-item list with
                    // quantity 1.
                    if(hashMapItems.containsKey(mItem.getId()+"")){
                        int qty = (mItem.getQty() +1);
                        mItem.setQty(qty);

                        ArrayList<serviceChargeItem> mItems = hashMapItems.get(mItem.getId()+"");
                        // Puts back the same list it just read, so the map's contents do not
                        // change; only the item's quantity field does.
                        hashMapItems.put(mItem.getId() + "", mItems);

                        int primaryPrice = mItem.getSP();
                        holder.txt_total_qty.setText(qty+"");
                        int totalAmount = primaryPrice * qty;
                        holder.txt_amount.setText("₹ "+ totalAmount);
                        holder.txt_total_qty.setText(qty+"");
                    }
                    else{

                        ArrayList<serviceChargeItem> list = new ArrayList<>();
                        mItem.setQty(1);
                        list.add(mItem);
                        hashMapItems.put(mItem.getId()+"",list);
                        holder.txt_total_qty.setText(1+"");

                        int primaryPrice = mItem.getSP();
                        int totalAmount = primaryPrice * 1;
                        holder.txt_amount.setText("₹ "+ totalAmount);
                        holder.txt_total_qty.setText(1+"");

                    }
                }
            });

            holder.txt_remove_qty.setTag(item);
            holder.txt_remove_qty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    serviceChargeItem mItem = (serviceChargeItem)v.getTag();
                    // Lowers the quantity and shows SP times quantity while it is at least 1. When
                    // it falls below 1 the id is removed from hashMapItems and the amount reverts
                    // to the per-unit SP; for example, SP 150 going from 1 to 0 shows ₹ 150.
                    if(hashMapItems.containsKey(mItem.getId()+"")){

                        int qty = (mItem.getQty() -1);
                        mItem.setQty(qty);
                        ArrayList<serviceChargeItem> mItems = hashMapItems.get(mItem.getId()+"");
                        hashMapItems.put(mItem.getId() + "", mItems);

                        holder.txt_total_qty.setText(qty+"");
                        int primaryPrice = mItem.getSP();
                        int totalAmount = primaryPrice * qty;
                        if(qty >= 1){
                            holder.txt_amount.setText("₹ "+ totalAmount);
                        }
                        else{

                            hashMapItems.remove(mItem.getId()+"");
                            holder.txt_amount.setText("₹ "+ primaryPrice);
                        }
                        holder.txt_total_qty.setText(qty+"");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Logs the map's size but returns the size of the adapter's own list, so adding or
            // removing ids in hashMapItems does not change the row count.
            System.out.println("HashMapSize====================" + hashMapItems.size());
            return serviceChargeItems.size();
        }
    }
}
