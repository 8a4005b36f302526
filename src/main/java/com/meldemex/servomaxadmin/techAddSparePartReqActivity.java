/*
 * Lets a technician build a list of spare parts with quantities and send it to the server as one
 * requisition. On create it reads the stored user id and fetches the full spare-part catalogue,
 * replacing the local spare-part table through DBAdapter. Adding an item opens
 * technicianSparePartsReqActivity. On return, onRestart takes any spareItemObj that activity left
 * in its static field, appends it and redraws the rows. Submit turns each row's id and typed
 * quantity into a JSON array and posts it with the user id. Both requests share mDialog, which is
 * shown before each call and dismissed in the matching listener.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.spareItem;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * spareItems is the one list behind the on-screen rows. Each entry keeps its inflated row view, so
 * quantities typed into a row survive every redraw.
 */
public class techAddSparePartReqActivity extends AppCompatActivity {

    // Variables..
    private Activity mContext;
    /**
     * Shared by both server calls: each call creates and shows it, and each listener dismisses it
     * and sets it back to null.
     */
    private ProgressDialog mDialog;

    /**
     * Built with this before onCreate runs; the database is only opened inside mResultListener.
     */
    private DBAdapter db = new DBAdapter(this);
    private String sUserId = "";
    /**
     * JSON array text built on submit and read by addItemRequisitionThread as the items parameter.
     */
    private String sSparePartsDetails = "";
    ArrayList<spareItem> spareItems = new ArrayList<>();

    // UI Views and Layouts
    private LinearLayout ly_back;
    private TextView txt_title;
    private Button btn_add_item;
    private Button btn_submit;
    private ImageView img_product;
    private LinearLayout ly_spare_items;

    // --------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_add_spare_part_req);

        mContext = this;
        spareItems.clear();
        // Falls back to an empty string when no id is stored, and that is sent as empid.
        sUserId = PrefHelper.getString(PrefHelper.PREF_KEY_ID,"");

        initViews();

        // Only the catalogue is fetched here; the item rows are first drawn in onRestart.
        getAllSparePartsThread(); // Get Spare items from Server...
    }

    // --------------------------------------------------------------------------------------------
    @Override
    protected void onRestart() {
        super.onRestart();

        // Static handoff from the picker screen. The field is nulled after it is read, so coming
        // back again without picking adds nothing and leaves no duplicate.
        if(technicianSparePartsReqActivity.spareItemObj != null){
            // There is an object assigned.
            spareItems.add(technicianSparePartsReqActivity.spareItemObj);
            technicianSparePartsReqActivity.spareItemObj = null;
        }

        // Redraws on every restart, even when nothing new was added.
        initSpareParts(); // Initialize Spare items on screen..
    }

    // --------------------------------------------------------------------------------------------
    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Detail");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ly_spare_items = (LinearLayout) findViewById(R.id.ly_spare_items);

        btn_add_item = (Button) findViewById(R.id.btn_add_item);
        btn_add_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without expecting a result; the picked item comes back through the
                // static field read in onRestart.
                Intent intent = new Intent(mContext,technicianSparePartsReqActivity.class);
                startActivity(intent);
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list sends nothing. initSpareParts also hides the button in that case.
                if(spareItems.size() > 0){
                    sSparePartsDetails = getJSONRequestDataForSpareParts();
                    System.out.println("spare details are::::" + sSparePartsDetails);

                    // spareItems is not cleared here; the list stays until a successful reply
                    // finishes the activity.
                    addItemRequisitionThread(); // Hit Server thread to add item requisition.
                }
            }
        });

        setupFont();
    }

    // --------------------------------------------------------------------------------------------
    private void setupFont() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        btn_add_item.setTypeface(fontManager.getTypeFaceComforttaBold());
        btn_submit.setTypeface(fontManager.getTypeFaceComforttaBold());
    }

    // --------------------------------------------------------------------------------------------
    private void initSpareParts() {
        // Stored row views are added again below. A view can have only one parent, so they must be
        // detached first or addView would throw.
        ly_spare_items.removeAllViews(); // Remove earlier Spare items first.

        for(int i=0; i<spareItems.size(); i++){
            spareItem spareItemObj = spareItems.get(i);

            // A fresh row is inflated on each pass but is replaced by the item's stored view when
            // it has one. This keeps the EditText contents of existing rows.
            View vSpareObj = getLayoutInflater().inflate(R.layout.view_spare_part_req_add_item,null);
            if(spareItemObj.getSpareView() != null){
                vSpareObj = spareItemObj.getSpareView();
            }

            TextView txt_name = (TextView) vSpareObj.findViewById(R.id.txt_name);
            txt_name.setText("" + spareItemObj.getName());
            txt_name.setTypeface(fontManager.getTypeFaceComforttaRegular());

            // Set Button listener...
            ImageView img_del = (ImageView) vSpareObj.findViewById(R.id.img_del);
            // The tag holds the list index at draw time. The click parses it back, removes that
            // position and redraws, which renumbers the tags. Example: rows tagged 0, 1, 2;
            // deleting 1 leaves two rows redrawn with tags 0 and 1.
            img_del.setTag(i); // Set tag for tracking...
            img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int iPos = Integer.parseInt("" + v.getTag());
                    spareItems.remove(iPos);
                    initSpareParts();
                }
            });

            // On the first draw the new view is stored on the item; set(i) writes the same object
            // back into its slot.
            if(spareItemObj.getSpareView() == null){
                spareItemObj.setSpareView(vSpareObj);
                spareItems.set(i,spareItemObj); // Re-initialize array object...
            }

            // add Spare item..
            ly_spare_items.addView(vSpareObj);
        }

        // Submit is shown only while at least one item is listed.
        if(spareItems.size() > 0){
            btn_submit.setVisibility(View.VISIBLE);
        }else{
            btn_submit.setVisibility(View.GONE);
        }
    }

    // --------------------------------------------------------------------------------------------
    private void getItemDetail() {

        // Logs each row's raw quantity text, numbered from 1, for items that already have a view.
        for(int i=0; i<spareItems.size(); i++){
            spareItem spareItemObj = spareItems.get(i);
            if(spareItemObj.getSpareView() != null){

                EditText edt_qty = (EditText) spareItemObj.getSpareView().findViewById(R.id.edt_qty);
                System.out.println("At #" + (i+1) + "====" + edt_qty.getText().toString());
            }
        }
    }

    // --------------------------------------------------------------------------------------------
    private void addItemRequisitionThread(){
        // Connectivity is checked before the dialog is created, so an offline tap leaves no
        // spinner showing.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            // No Connection...
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<serverKeyValue> keyValues = new ArrayList<serverKeyValue>();
        // id is always sent as 0 by this screen.
        keyValues.add(new serverKeyValue("id", "0"));
        keyValues.add(new serverKeyValue("empid", "" + sUserId));
        // items carries the JSON array string built by getJSONRequestDataForSpareParts.
        keyValues.add(new serverKeyValue("items", "" + sSparePartsDetails));

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The reply is handled by mRegisterListener, which dismisses the dialog.
        new serverThread("https://www.spares-portal.example/service/Service.svc/SaveItemRequisition", keyValues, true, this.mRegisterListener).execute();
    }

    // --------------------------------------------------------------------------------------------
    private String getJSONRequestDataForSpareParts() {
        JSONArray data = new JSONArray();
        for(int i=0; i<spareItems.size(); i++){
            spareItem spareItemObj = spareItems.get(i);
            // Items with no stored row view have never been drawn and are left out of the request.
            if(spareItemObj.getSpareView() != null){

                EditText edt_qty = (EditText) spareItemObj.getSpareView().findViewById(R.id.edt_qty);
                // Quantity defaults to 1. A blank field gives 1, "3" gives 3, and "abc" throws
                // NumberFormatException, which is caught and leaves 1. An explicit "0" is sent as
                // 0.
                int iQty = 1;
                try{
                    if(edt_qty.getText().toString().trim().length() > 0){
                        iQty = Integer.parseInt("" + edt_qty.getText().toString().trim());
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    JSONObject objAtHand = new JSONObject();
                    objAtHand.put("Id", spareItemObj.getId());
                    // Qty is written as a string, while Id keeps the type returned by getId.
                    objAtHand.put("Qty", "" + iQty);
                    data.put(objAtHand);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return data.toString();
    }

    // ============================================================================================
    serverResultListener mRegisterListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // The work is posted to the main looper, so the Toasts, finish and dialog dismissal
            // run on the UI thread whichever thread calls onComplete.
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable()
            {
                @Override
                public void run() {
                    System.out.println("result+++++" + result);
                    // Only text that starts with "{" and ends with "}" is parsed; anything else,
                    // including null or empty, shows the generic error.
                    if ((result != null) && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject obj = new JSONObject(result);

                            // The reply must wrap its fields in a SaveItemRequisitionResult
                            // object.
                            if ((obj != null) && obj.has("SaveItemRequisitionResult")) {
                                JSONObject resultObj = obj.getJSONObject("SaveItemRequisitionResult");

                                int id = serverResponseParser.getkeyValue_Int(resultObj, "ReqId");
                                int iSuccess = serverResponseParser.getkeyValue_Int(resultObj, "Success");

                                // Success needs both ReqId and Success to be positive. Only then
                                // does the screen close; otherwise it stays so the user can retry.
                                if (id > 0 && iSuccess > 0) {
                                    Toast.makeText(mContext, "Items updated successfully!", Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    // There is some problem....
                                    Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // Reached after every outcome, including parse errors, so the dialog never
                    // stays up after a reply.
                    if ((mDialog != null) && mDialog.isShowing()){
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });

        }
    };

    // ============================================================================================
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable()
            {
                @Override
                public void run() {
                    System.out.println("result+++++" + result);

                    try {
                        // The table is cleared before the response is checked, so a reply that is
                        // not an array leaves the local spare-part table empty.
                        db.open();
                        db.deleteSpareParts();

                        // The catalogue is expected as a bare JSON array of objects carrying Id
                        // and Name.
                        if(result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")){
                            try {
                                JSONArray jsonArray = new JSONArray(result);
                                for(int i=0; i<jsonArray.length(); i++){
                                    JSONObject objAtPos = jsonArray.getJSONObject(i);
                                    int id = serverResponseParser.getkeyValue_Int(objAtPos,"Id");
                                    String name = serverResponseParser.getkeyValue_Str(objAtPos,"Name");

                                    try{
                                        // A failing insert is caught per row, so one bad row does
                                        // not stop the rows after it.
                                        db.addSparePart(id,name);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A JSON error midway keeps the rows already inserted before it.
                                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                            } catch (Exception ex){
                                ex.printStackTrace();
                                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }

                        // Skipped when open or deleteSpareParts throws, because control jumps
                        // straight to the outer catch.
                        db.close(); // Close database...
                    } catch (SQLException e){
                        e.printStackTrace();
                    }

                    // Dismissed whether or not the catalogue was stored.
                    if((mDialog != null) && mDialog.isShowing()){
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });

        }
    };

    // --------------------------------------------------------------------------------------------
    private void getAllSparePartsThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            // No Connection...
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The catalogue call takes no parameters, so the list stays empty.
        ArrayList<serverKeyValue> keyValues = new ArrayList<serverKeyValue>();

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        new serverThread("https://www.spares-portal.example/service/Service.svc/GetAllSpareparts",keyValues,false, this.mResultListener).execute();
    }
}
