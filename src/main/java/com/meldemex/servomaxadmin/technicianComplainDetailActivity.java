/*
 * Shows one complaint or service job passed in through the intent and lets a technician close it
 * out. On start it fetches master data for the job's customer; that response fills the "allotted
 * to" and "received by" names and the status choices. Before submitting, the technician picks a
 * status and can attach up to three photos, a customer signature, and service-charge and
 * spare-part selections. The charges and spare parts are chosen in other activities through their
 * static maps and read back in onRestart. A "Hold" submit sends UpdateComplaint directly; any
 * other status must pass the OTP and signature checks and then runs a chain: signature upload,
 * each photo in turn tracked by imageCounter, and finally UpdateStatus.
 */
package com.meldemex.servomaxadmin;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.dialogs.imagePickerDialog;
import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.complainItem;
import com.meldemex.servomaxadmin.model.serviceChargeItem;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The date-picker callback writes a yyyy-MM-dd string into sComplainDate and the complaint-date
 * field.
 */
public class technicianComplainDetailActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * This activity itself, kept as an Activity so it can serve as the Context for dialogs and
     * toasts and as the target of ActivityCompat.requestPermissions.
     */
    private Activity mContext;
    private LinearLayout ly_back, ly_service_charge_container, ly_spare_parts_container;
    private LinearLayout ly_pick_image;
    private TextView txt_title, txt_customer_name, txt_mobile, txt_area, txt_address, txt_city,
            txt_complain_no, txt_complain_date, txt_complain_info, txt_complain_by, txt_received_by, txt_status,
            txt_model, txt_alloted_to, txt_remarks, txt_work_desc, txt_customer_OTP, txt_resend_OTP,
            txt_service_charge, txt_spare_parts, txt_total_charges;
    private EditText edt_customer_name, edt_mobile, edt_area, edt_city, edt_address,
            edt_comp_no, edt_comp_date, edt_comp_info, edt_comp_by, edt_received_by, edt_status,
            edt_model, edt_alloted_to, edt_remarks, edt_work_desc, edt_customer_OTP;
    private ImageView img_call, img_view_on_map, img_1, img_2, img_3, img_del_1, img_del_2, img_del_3;
    private Button btn_img_capture, btn_signature, btn_submit, btn_service_charge, btn_spare_parts;


    private String[] customerId = null;
    private String[] customerName = null;
    private String[] technicianId = null;
    private String[] technicianName = null;
    private String[] employeeId = null;
    private String[] employeeName = null;
    private String[] problemName = null;
    /**
     * Stays null until statusJSON parses the master response; until then, tapping the status field
     * opens no picker.
     */
    private String[] statusName = null;


    /**
     * The logged-in user's id from preferences, sent as "assignto" when a Hold submit calls
     * UpdateComplaint.
     */
    private String userId = "";
    private String sCustomerId = "";
    private String sEmployeeId = "";
    private String sTechnicianId = "";
    private String sComplainInfo = "";
    /**
     * Set both by the status picker and by re-reading edt_status on submit, so the submit handler
     * always works with the text the field currently shows.
     */
    private String sStatus = "";
    private String sComplainDate = "";
    private String sScheduleDate = "";
    private String sRemark = "";
    private String sWorkDescription = "";
    private String sModel = "";
    private String sComplaintBy = "";
    private String sComplainNumber = "";
    /**
     * Read from the OTP field on submit and sent as "otp" to UpdateStatus after it has matched
     * itemObj's OTP.
     */
    private String sCustomerOTP = "";
    /**
     * Holds a JSON array string, or "" when no items are selected; an empty value makes
     * updateStatusThread leave out the matching "charge" or "items" parameter.
     */
    private String sServiceChargeDetails = "";
    private String sSparePartsDetails = "";


    /**
     * The job being shown, read from the "complainDetail" extra; the activity finishes in onCreate
     * when it is missing, because almost every other method dereferences it.
     */
    private complainItem itemObj = null;
    /**
     * Compared with technicianHomeActivity.COMPLAINT and SERVICES to choose labels, and sent as
     * "type" in every update and upload request.
     */
    private int complainType = 0;

    /**
     * Camera photos are written under this folder on external storage; createDirectory makes the
     * folder on demand.
     */
    private String rootDir = Environment.getExternalStorageDirectory()
            + File.separator + "SERVOCARE";
    File rootFile = null;

    /**
     * The image currently being processed: either the camera target made in cameraOpen or the file
     * resolved from a gallery pick. compressImageFile compresses it, and the compression error
     * path adds it to the list as it is.
     */
    private File file;
    /**
     * Ordered photos to upload; index 0, 1 and 2 map to img_1, img_2 and img_3. The capture button
     * refuses new photos once three are held.
     */
    ArrayList<File> imageFiles = new ArrayList<>();
    /**
     * Index of the next photo to upload in the chain; reset to 0 after a successful signature
     * upload and incremented after each image response.
     */
    private int imageCounter = 0;


    private imagePickerDialog imagePickerDialogObj = null;
    /**
     * Flattened lists built in onRestart from the values of the two static maps; they are rendered
     * as rows and serialized into the submit JSON.
     */
    private ArrayList<serviceChargeItem> serviceChargeItems = new ArrayList<>();
    private ArrayList<serviceChargeItem> sparePartsItems = new ArrayList<>();
    /**
     * Public static so the maps outlive this instance; onCreate clears them and onRestart refills
     * them from the selection maps of the charge and spare-part activities.
     */
    public static LinkedHashMap<String, ArrayList<serviceChargeItem>> serviceChargeHashMap = new LinkedHashMap<String, ArrayList<serviceChargeItem>>();
    public static LinkedHashMap<String, ArrayList<serviceChargeItem>> sparePartsHashMap = new LinkedHashMap<String, ArrayList<serviceChargeItem>>();

    /**
     * Running sum of qty * CP over both lists. onRestart zeroes it before the two render methods
     * add to it, so each return from another screen recomputes it from scratch.
     */
    private int totalCharges = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_complain_detail);
        mContext = this;

        // Read once here because updateComplaintThread sends it later.
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");

        // The pickers' selection maps and this screen's maps are static and survive between
        // screens, so they are emptied here. Otherwise choices made for a previous job would
        // appear on this one the first time onRestart runs.
        imageFiles.clear();
        serviceChargeItems.clear();
        sparePartsItems.clear();
        serviceChargeHashMap.clear();
        sparePartsHashMap.clear();
        employeeSparePartsActivity.hashMapItems.clear();
        employeeSparePartsActivity.selectedItemsMap.clear();
        allServiceChargeActivity.hashMapItems.clear();
        allServiceChargeActivity.selectedItemsMap.clear();

        // Clears any earlier signature path so that onResume, which runs right after onCreate,
        // cannot pick up a signature taken for another job.
        PrefHelper.setString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH, "");


        itemObj = (complainItem) getIntent().getSerializableExtra("complainDetail");
        complainType = getIntent().getIntExtra("complainType", 0);

        // Checked before initViews because initViews and the master request both read fields of
        // itemObj.
        if (itemObj == null) {
            Toast.makeText(mContext, "There is some problem.  Please refresh page.", Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }

        initViews();

        // Runs after initViews because the master response writes into edt_alloted_to,
        // edt_received_by and the status choices.
        bookCompalainMasterThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SignatureActivity is started from this screen, so the path it leaves in preferences is
        // read on every return. An empty preference keeps the current value, so a cancelled
        // signature screen does not erase an earlier signature.
        String mPath = PrefHelper.getString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH, "");
        if (mPath.length() > 0) {
            mSignatureDirPath = mPath;
        }
    }

    /**
     * Runs on every return to this screen from another activity, including the service-charge and
     * spare-part pickers. It rebuilds both lists and the total from those activities'
     * selectedItemsMap.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // Must be zeroed before the two render calls below, because each one adds to totalCharges
        // instead of assigning it.
        totalCharges = 0;

        txt_total_charges.setVisibility(View.GONE);
        serviceChargeHashMap.clear();
        serviceChargeItems.clear();
        // putAll copies the entries, but the list objects inside are the same references held by
        // allServiceChargeActivity's map.
        serviceChargeHashMap.putAll(allServiceChargeActivity.selectedItemsMap);
        ly_service_charge_container.removeAllViews();
        txt_service_charge.setVisibility(View.GONE);
        // Flattens every list in the map, in map order, into one list. For example, {"A":[x,y],
        // "B":[z]} becomes [x, y, z].
        Iterator myVeryOwnIterator = serviceChargeHashMap.entrySet().iterator();
        while (myVeryOwnIterator.hasNext()) {
            Map.Entry pairs = (Map.Entry) myVeryOwnIterator.next();
            ArrayList<serviceChargeItem> mList = (ArrayList<serviceChargeItem>) pairs.getValue();
            serviceChargeItems.addAll(mList);
        }
        // Inflates one row per item, shows the section header when there is at least one row, and
        // adds each row's total to totalCharges.
        getServiceChargeItems();
        System.out.println("complain detail no of item service charge =====" + serviceChargeItems.size());

        sparePartsHashMap.clear();
        sparePartsItems.clear();
        sparePartsHashMap.putAll(employeeSparePartsActivity.selectedItemsMap);
        ly_spare_parts_container.removeAllViews();
        txt_spare_parts.setVisibility(View.GONE);
        myVeryOwnIterator = sparePartsHashMap.entrySet().iterator();
        while (myVeryOwnIterator.hasNext()) {
            Map.Entry pairs = (Map.Entry) myVeryOwnIterator.next();
            ArrayList<serviceChargeItem> mList = (ArrayList<serviceChargeItem>) pairs.getValue();
            sparePartsItems.addAll(mList);
        }
        // Adds spare-part totals on top of the service-charge totals computed just above, so the
        // label shows the sum of both.
        getSparePartsItems();
        txt_total_charges.setText("Total : ₹ " + totalCharges);
        // The total label stays hidden when nothing is selected or every line works out to 0.
        if (totalCharges > 0)
            txt_total_charges.setVisibility(View.VISIBLE);
        System.out.println("complain detail no of item spare parts=====" + sparePartsItems.size());

    }

    /**
     * Looks up every view, fills the fields from itemObj and wires all click handlers, including
     * the submit validation. It must run only after itemObj has been checked for null.
     */
    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Detail");
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ly_pick_image = (LinearLayout) findViewById(R.id.ly_pick_image);
        ly_service_charge_container = (LinearLayout) findViewById(R.id.ly_service_charge_container);
        ly_spare_parts_container = (LinearLayout) findViewById(R.id.ly_spare_parts_container);

        txt_customer_name = (TextView) findViewById(R.id.txt_customer_name);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_area = (TextView) findViewById(R.id.txt_area);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_complain_no = (TextView) findViewById(R.id.txt_complain_no);
        txt_complain_date = (TextView) findViewById(R.id.txt_complain_date);
        txt_complain_info = (TextView) findViewById(R.id.txt_complain_info);
        txt_complain_by = (TextView) findViewById(R.id.txt_complain_by);
        txt_received_by = (TextView) findViewById(R.id.txt_received_by);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_model = (TextView) findViewById(R.id.txt_model);
        txt_alloted_to = (TextView) findViewById(R.id.txt_alloted_to);
        txt_remarks = (TextView) findViewById(R.id.txt_remarks);
        txt_work_desc = (TextView) findViewById(R.id.txt_work_desc);
        txt_customer_OTP = (TextView) findViewById(R.id.txt_customer_OTP);
        txt_resend_OTP = (TextView) findViewById(R.id.txt_resend_OTP);
        txt_service_charge = (TextView) findViewById(R.id.txt_service_charge);
        txt_spare_parts = (TextView) findViewById(R.id.txt_spare_parts);
        txt_total_charges = (TextView) findViewById(R.id.txt_total_charges);


        edt_customer_name = (EditText) findViewById(R.id.edt_customer_name);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_area = (EditText) findViewById(R.id.edt_area);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_comp_no = (EditText) findViewById(R.id.edt_comp_no);
        edt_comp_date = (EditText) findViewById(R.id.edt_comp_date);
        edt_comp_info = (EditText) findViewById(R.id.edt_comp_info);
        edt_comp_by = (EditText) findViewById(R.id.edt_comp_by);
        edt_received_by = (EditText) findViewById(R.id.edt_received_by);
        edt_status = (EditText) findViewById(R.id.edt_status);
        edt_model = (EditText) findViewById(R.id.edt_model);
        edt_alloted_to = (EditText) findViewById(R.id.edt_alloted_to);
        edt_remarks = (EditText) findViewById(R.id.edt_remarks);
        edt_work_desc = (EditText) findViewById(R.id.edt_work_desc);
        edt_customer_OTP = (EditText) findViewById(R.id.edt_customer_OTP);

        img_call = (ImageView) findViewById(R.id.img_call);
        img_view_on_map = (ImageView) findViewById(R.id.img_view_on_map);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        img_3 = (ImageView) findViewById(R.id.img_3);
        img_del_1 = (ImageView) findViewById(R.id.img_del_1);
        img_del_2 = (ImageView) findViewById(R.id.img_del_2);
        img_del_3 = (ImageView) findViewById(R.id.img_del_3);

        btn_img_capture = (Button) findViewById(R.id.btn_img_capture);
        btn_signature = (Button) findViewById(R.id.btn_signature);
        btn_service_charge = (Button) findViewById(R.id.btn_service_charge);
        btn_spare_parts = (Button) findViewById(R.id.btn_spare_parts);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Neither label is set for any other complainType value, so the layout's default text
        // remains.
        if (complainType == technicianHomeActivity.COMPLAINT)
            btn_submit.setText("Pre-Solve Complaint");
        else if (complainType == technicianHomeActivity.SERVICES)
            btn_submit.setText("Pre-Solve Service");

        if (complainType == technicianHomeActivity.SERVICES) {
            txt_complain_no.setText("Service No.");
            txt_complain_date.setText("Service Date");
        }


        // The customer block is filled only when the job carries a customer object; the other
        // fields are set without that check.
        if (itemObj.getCustomerItemObj() != null) {
            edt_customer_name.setText(itemObj.getCustomerItemObj().getName());
            edt_mobile.setText(itemObj.getCustomerItemObj().getMobile());
            edt_area.setText(itemObj.getCustomerItemObj().getArea());
            edt_city.setText(itemObj.getCustomerItemObj().getCity());
            edt_address.setText(itemObj.getCustomerItemObj().getAddress());
        }

        edt_comp_no.setText(itemObj.getCompOrServiceNumber());
        edt_comp_date.setText(itemObj.getComplainDate());
        edt_comp_info.setText(itemObj.getComplainDesc());
        edt_comp_by.setText(itemObj.getComplainBy());
        edt_status.setText(itemObj.getStatus());
        edt_model.setText(itemObj.getModel());
        edt_alloted_to.setText(itemObj.getAssignedTo());
        edt_remarks.setText(itemObj.getDescription());


        // Opens the first attached photo full screen, but only when slot 0 exists and its file is
        // still on disk. The "isLocal" flag is passed with the absolute path.
        img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageFiles.size() > 0) {
                    File mFile = imageFiles.get(0);
                    if (mFile.exists()) {
                        String mPath = mFile.getAbsolutePath();
                        Intent im = new Intent(mContext, fullImageActivity.class);
                        im.putExtra("img", mPath);
                        im.putExtra("isLocal", true);
                        startActivity(im);
                    }
                }
            }
        });

        // Same as the first slot, for index 1.
        img_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageFiles.size() > 1) {
                    File mFile = imageFiles.get(1);
                    if (mFile.exists()) {
                        String mPath = mFile.getAbsolutePath();
                        Intent im = new Intent(mContext, fullImageActivity.class);
                        im.putExtra("img", mPath);
                        im.putExtra("isLocal", true);
                        startActivity(im);
                    }
                }
            }
        });

        // Same as the first slot, for index 2.
        img_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageFiles.size() > 2) {
                    File mFile = imageFiles.get(2);
                    if (mFile.exists()) {
                        String mPath = mFile.getAbsolutePath();
                        Intent im = new Intent(mContext, fullImageActivity.class);
                        im.putExtra("img", mPath);
                        im.putExtra("isLocal", true);
                        startActivity(im);
                    }
                }
            }
        });

        // Removing an index shifts later photos down, and showAllImages redraws all three slots.
        // For example, deleting slot 1 of [a, b, c] leaves [b, c] in slots 1 and 2 with slot 3
        // blank.
        img_del_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageFiles.size() > 0) {
                    imageFiles.remove(0);
                    showAllImages();
                }
            }
        });
        img_del_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageFiles.size() > 1) {
                    imageFiles.remove(1);
                    showAllImages();
                }
            }
        });
        img_del_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageFiles.size() > 2) {
                    imageFiles.remove(2);
                    showAllImages();
                }
            }
        });

        // The picker offers only the names statusJSON kept. Choosing one updates sStatus and
        // switches the form between the Hold layout and the full layout.
        edt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (statusName != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Status");
                    builder.setItems(statusName, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sStatus = statusName[which];
                            edt_status.setText(sStatus);
                            dialog.dismiss();
                            // A Hold submit goes through UpdateComplaint, which sends none of the
                            // OTP, signature, photo or charge data, so those controls are hidden
                            // and the button reads "Submit".
                            if (sStatus.equalsIgnoreCase("hold")) {
                                btn_submit.setText("Submit");
                                txt_customer_OTP.setVisibility(View.GONE);
                                edt_customer_OTP.setVisibility(View.GONE);
                                txt_resend_OTP.setVisibility(View.GONE);
                                btn_img_capture.setVisibility(View.GONE);
                                btn_signature.setVisibility(View.GONE);
                                ly_pick_image.setVisibility(View.GONE);
                                btn_service_charge.setVisibility(View.GONE);
                                btn_spare_parts.setVisibility(View.GONE);
                            } else {
                                if (complainType == technicianHomeActivity.COMPLAINT)
                                    btn_submit.setText("Pre-Solve Complaint");
                                else if (complainType == technicianHomeActivity.SERVICES)
                                    btn_submit.setText("Pre-Solve Service");
                                txt_customer_OTP.setVisibility(View.VISIBLE);
                                edt_customer_OTP.setVisibility(View.VISIBLE);
                                txt_resend_OTP.setVisibility(View.VISIBLE);
                                btn_img_capture.setVisibility(View.VISIBLE);
                                btn_signature.setVisibility(View.VISIBLE);
                                ly_pick_image.setVisibility(View.VISIBLE);
                                btn_service_charge.setVisibility(View.VISIBLE);
                                btn_spare_parts.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed; a blank number does nothing.
                String mNo = edt_mobile.getText().toString().trim();
                if (mNo.length() > 0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mNo));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        img_view_on_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds an "address,area,city" query for a google.navigation URI. If no installed
                // app handles that URI, the exception is caught and only logged.
                String mAddress = itemObj.getCustomerItemObj().getAddress() + "," + itemObj.getCustomerItemObj().getArea() + ","
                        + itemObj.getCustomerItemObj().getCity();
                if (mAddress.length() > 0) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + mAddress));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        btn_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // checkPermission may start a permission request and return false. In that case
                // the signature screen is not opened, and the user has to tap again after
                // granting.
                if (checkPermission()) {
                    Intent intent = new Intent(mContext, SignatureActivity.class);
                    startActivity(intent);
                }
            }
        });

        btn_img_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Caps attachments at three, matching the three preview slots. The check uses size
                // > 2, so the fourth attempt is refused.
                if (imageFiles.size() > 2) {
                    Toast.makeText(mContext, "Max. 3 images can be uploaded", Toast.LENGTH_SHORT).show();
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses any picker still showing so that at most one dialog exists;
                        // the null check below then always creates a new one.
                        if (imagePickerDialogObj != null) {
                            imagePickerDialogObj.dismiss();
                            imagePickerDialogObj = null;
                        }

                        if (imagePickerDialogObj == null) {

                            imagePickerDialogObj = new imagePickerDialog(mContext, new imagePickerDialog.callbackListner() {
                                @Override
                                public void onCamera() {
                                    // Each choice closes the picker first, then checks permissions
                                    // before starting the camera or gallery intent.
                                    if (imagePickerDialogObj != null) {
                                        imagePickerDialogObj.dismiss();
                                        imagePickerDialogObj = null;
                                    }
                                    if (checkPermission()) {
                                        cameraOpen();
                                    }
                                }

                                @Override
                                public void onGallery() {
                                    if (imagePickerDialogObj != null) {
                                        imagePickerDialogObj.dismiss();
                                        imagePickerDialogObj = null;
                                    }
                                    if (checkPermission()) {
                                        galleryOpen();
                                    }
                                }
                            });
                            imagePickerDialogObj.setCanceledOnTouchOutside(true);
                            imagePickerDialogObj.show();
                        }
                    }
                });
            }
        });

        txt_resend_OTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server takes "1" for a type of "Complaint" and "2" for "Service", compared
                // case-insensitively. Any other type leaves the segment empty.
                String type = "";
                String compNo = "" + itemObj.getComplainNumber();
                if (itemObj.getType().equalsIgnoreCase("Complaint"))
                    type = "1";
                else if (itemObj.getType().equalsIgnoreCase("Service"))
                    type = "2";
                resentOTPThread(type, compNo);
            }
        });

        // The selection made there is read back in onRestart once this screen returns to the
        // foreground.
        btn_service_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, allServiceChargeActivity.class);
                startActivity(intent);
            }
        });

        // Same pattern as the service-charge button; the spare-part selections come back through
        // employeeSparePartsActivity.selectedItemsMap in onRestart.
        btn_spare_parts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, employeeSparePartsActivity.class);
                startActivity(intent);
            }
        });


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status and work description are always re-read from the fields, because both the
                // Hold and non-Hold paths need them.
                sStatus = edt_status.getText().toString().trim();
                sWorkDescription = edt_work_desc.getText().toString().trim();
                if (sStatus.length() == 0) {
                    Toast.makeText(mContext, "Please select status", Toast.LENGTH_SHORT).show();
                } else if (sStatus.equalsIgnoreCase("Hold")) {
                    if (sWorkDescription.length() == 0) {
                        Toast.makeText(mContext, "Please enter remark in work desc field", Toast.LENGTH_SHORT).show();
                    } else {
                        updateComplaintThread();
                    }
                } else {
                    // Charge and spare-part JSON are built here at submit time, so they reflect
                    // the lists as rebuilt by the latest onRestart.
                    sRemark = edt_remarks.getText().toString().trim();
                    sCustomerOTP = edt_customer_OTP.getText().toString().trim();
                    sServiceChargeDetails = getJSONRequestDataForServiceCharge();
                    sSparePartsDetails = getJSONRequestDataForSpareParts();

                    System.out.println("complain detail service json=====" +sServiceChargeDetails);
                    System.out.println("complain detail spareparts json=====" +sSparePartsDetails);

                    // Checks run in order, and only the first failure is shown. The status must
                    // differ from the job's original status, compared case-insensitively.
                    if (sStatus.equalsIgnoreCase("" + itemObj.getStatus())) {
                        Toast.makeText(mContext, "Please change status", Toast.LENGTH_SHORT).show();
                    } else if (mSignatureDirPath.length() == 0) {
                        Toast.makeText(mContext, "Please take customer signature", Toast.LENGTH_SHORT).show();
                    } else if (sCustomerOTP.length() == 0) {
                        Toast.makeText(mContext, "Please enter customer OTP", Toast.LENGTH_SHORT).show();
                    } else if (!sCustomerOTP.equalsIgnoreCase(itemObj.getCustomerOTP())) {
                        Toast.makeText(mContext, "Please enter right OTP", Toast.LENGTH_SHORT).show();
                    } else {
                        // Starts the upload chain: signature first, then each photo, then
                        // UpdateStatus. Each step starts only from the previous step's response
                        // handler.
                        signatureUpdateThread();
                    }
                }
            }
        });


        setTypeface();

    }

    /**
     * Applies the bold face to the title and the regular face to every label, field and button
     * found in initViews, so it must run after those lookups.
     */
    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_customer_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_area.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_address.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_city.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_complain_no.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_complain_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_complain_info.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_complain_by.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_received_by.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_status.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_model.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_alloted_to.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_remarks.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_work_desc.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_customer_OTP.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_resend_OTP.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_total_charges.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_service_charge.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_spare_parts.setTypeface(fontManager.getTypeFaceComforttaRegular());

        edt_customer_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_area.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_city.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_address.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_comp_no.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_comp_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_comp_info.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_comp_by.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_received_by.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_status.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_model.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_alloted_to.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_remarks.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_work_desc.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_customer_OTP.setTypeface(fontManager.getTypeFaceComforttaRegular());

        btn_img_capture.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_signature.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_service_charge.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_spare_parts.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_submit.setTypeface(fontManager.getTypeFaceComforttaRegular());

    }

    /**
     * Clears the container, then inflates one row per service-charge item showing name, quantity
     * and qty * CP. For example, qty 2 at CP 150 shows "Qty : 2" and "₹ 300" and adds 300 to
     * totalCharges.
     */
    private void getServiceChargeItems() {
        System.out.println("complain detail service charge array siz===="+serviceChargeItems.size());
        ly_service_charge_container.removeAllViews();
        for (int i = 0; i < serviceChargeItems.size(); i++) {
            // Rows are inflated with a null parent and then added to the container; removeAllViews
            // above keeps repeated calls from stacking duplicate rows.
            View serviceChargeView = getLayoutInflater().inflate(R.layout.view_service_charge_detail, null);
            TextView name = (TextView) serviceChargeView.findViewById(R.id.txt_name);
            TextView quantity = (TextView) serviceChargeView.findViewById(R.id.txt_total_qty);
            TextView amount = (TextView) serviceChargeView.findViewById(R.id.txt_amount);

            int sTotal = serviceChargeItems.get(i).getQty() * serviceChargeItems.get(i).getCP();
            name.setText("" + serviceChargeItems.get(i).getName());
            quantity.setText("Qty : " + serviceChargeItems.get(i).getQty());
            amount.setText("₹ " + sTotal);
            // The section header stays hidden for an empty list, because this line only runs
            // inside the loop.
            txt_service_charge.setVisibility(View.VISIBLE);

            ly_service_charge_container.addView(serviceChargeView);
            totalCharges += sTotal;
        }

    }

    /**
     * Same rendering and totalling as getServiceChargeItems, applied to sparePartsItems; its
     * totals are added to the same totalCharges.
     */
    private void getSparePartsItems() {

        ly_spare_parts_container.removeAllViews();
        for (int i = 0; i < sparePartsItems.size(); i++) {
            View sparePartsView = getLayoutInflater().inflate(R.layout.view_service_charge_detail, null);
            TextView name = (TextView) sparePartsView.findViewById(R.id.txt_name);
            TextView quantity = (TextView) sparePartsView.findViewById(R.id.txt_total_qty);
            TextView amount = (TextView) sparePartsView.findViewById(R.id.txt_amount);

            int sTotal = sparePartsItems.get(i).getQty() * sparePartsItems.get(i).getCP();
            name.setText("" + sparePartsItems.get(i).getName());
            quantity.setText("Qty : " + sparePartsItems.get(i).getQty());
            amount.setText("₹ " + sTotal);
            txt_spare_parts.setVisibility(View.VISIBLE);

            ly_spare_parts_container.addView(sparePartsView);
            totalCharges += sTotal;
        }
    }

    /**
     * An empty list returns "" so that the "charge" parameter is left out. Otherwise each item
     * becomes {"Id", "Qty", "Rate", "Total"}, with the numbers written as strings; qty 2 at CP 150
     * gives Qty "2", Rate "150", Total "300".
     */
    private String getJSONRequestDataForServiceCharge(){
        if (serviceChargeItems.size() == 0)
            return "";
        JSONArray mJSONArray = new JSONArray();
        for (int i = 0; i < serviceChargeItems.size(); i++) {
            serviceChargeItem mItem = serviceChargeItems.get(i);
            try {
                int sTotal = mItem.getQty() * mItem.getCP();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Id", mItem.getId());
                jsonObject.put("Qty", "" + mItem.getQty());
                jsonObject.put("Rate", "" + mItem.getCP());
                jsonObject.put("Total", "" + sTotal);

                mJSONArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mJSONArray.toString();
    }

    /**
     * Same shape as the service-charge JSON, built from sparePartsItems and sent as "items".
     */
    private String getJSONRequestDataForSpareParts(){
        if (sparePartsItems.size() == 0)
            return "";
        JSONArray mJSONArray = new JSONArray();
        for (int i = 0; i < sparePartsItems.size(); i++) {
            serviceChargeItem mItem = sparePartsItems.get(i);
            try {
                int sTotal = mItem.getQty() * mItem.getCP();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Id", mItem.getId());
                jsonObject.put("Qty", "" + mItem.getQty());
                jsonObject.put("Rate", "" + mItem.getCP());
                jsonObject.put("Total", "" + sTotal);

                mJSONArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mJSONArray.toString();
    }


    /**
     * Creates a uniquely named jpg target inside rootDir and asks a camera app to write the
     * full-size photo there. onActivityResult then reads this same file through the field `file`.
     */
    private void cameraOpen() {
        createDirectory();
        String imagName = "file_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        file = new File(rootFile, imagName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(mContext, "com.meldemex.servomaxadmin.provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        System.out.println("fireURIOFCAMERA====" + fileUri);
        final Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureImage.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Request code 100 is matched in onActivityResult; the photo is found through `file`, not
        // through the returned intent.
        startActivityForResult(captureImage, 100);
    }

    /**
     * Request code 200 is matched in onActivityResult, where the returned content URI is resolved
     * to a file path.
     */
    private void galleryOpen() {
        Intent in = new Intent(Intent.ACTION_PICK);
        in.setType("image/*");
        startActivityForResult(in, 200);
    }

    /**
     * mkdir creates only the last folder level, and its return value is not checked.
     */
    private void createDirectory() {
        rootFile = new File(rootDir);
        System.out.println("directory exits=====" + rootFile.exists());
        if (!rootFile.exists()) {
            rootFile.mkdir();
            System.out.println("directory created=====");
        } else {
            System.out.println("videosd exists=====");
        }
        System.out.println("directory exits=====" + rootFile.exists());
    }


    private Uri fileUri;

    /**
     * A camera result compresses the file already chosen in cameraOpen. A gallery result resolves
     * the returned URI to a path first, and is silently ignored when no path can be found. A
     * cancelled result does nothing for either code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            compressImageFile();
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                fileUri = data.getData();
                String realPath = getRealPathFromURI(mContext, fileUri);
                if (realPath != null) {
                    file = new File(realPath);
                    compressImageFile();
                }
            }
        }
    }

    /**
     * Luban compresses the selected image at gear 1. Either callback appends one file to
     * imageFiles and redraws the previews, so every successful pick adds exactly one entry.
     */
    private void compressImageFile() {
        Luban.compress(mContext, file).putGear(1).launch(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File compressedFile) {
                System.out.println("File Path onSuccess compress: ");
                imageFiles.add(compressedFile);
                showAllImages();
            }

            @Override
            public void onError(Throwable e) {
                // fall back to the uncompressed file
                System.out.println("File Path onSuccess error: ");
                imageFiles.add(file);
                showAllImages();
            }

        });
    }

    /**
     * Resets all three slots to the placeholder with delete icons hidden, then refills slots from
     * imageFiles by index. Entries beyond the third are not drawn.
     */
    private void showAllImages() {

        img_del_1.setVisibility(View.GONE);
        img_del_2.setVisibility(View.GONE);
        img_del_3.setVisibility(View.GONE);

        img_1.setImageResource(R.drawable.default_gallery_icon);
        img_2.setImageResource(R.drawable.default_gallery_icon);
        img_3.setImageResource(R.drawable.default_gallery_icon);

        for (int i = 0; i < imageFiles.size(); i++) {
            File mFile = imageFiles.get(i);
            if (i == 0) {
                loadFiles(mFile, img_1);
                img_del_1.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                loadFiles(mFile, img_2);
                img_del_2.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                loadFiles(mFile, img_3);
                img_del_3.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Picasso loads the file asynchronously and shows the placeholder until it is ready; a null
     * file leaves the view as reset by showAllImages.
     */
    private void loadFiles(File file, ImageView mImageView) {
        if (file != null) {
            Picasso.with(mContext)
                    .load(file)
                    .placeholder(R.drawable.default_gallery_icon)
                    .into(mImageView);

        }
    }

    /**
     * Reads the MediaStore DATA column for the URI. Any failure, including a null or empty cursor,
     * returns null, and the finally block closes the cursor when one was opened.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    private static final int READ_STORES = 1;
    private static String[] PERMISSIONS_READ_STORES =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };

    /**
     * Below Android M, permissions are granted at install, so this returns true. From M onward, it
     * requests write-storage plus camera when write is missing, otherwise camera alone when that
     * is missing, and returns false in either case so the caller does not proceed yet.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        100);
                return false;
            } else {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext,
                            new String[]{Manifest.permission.CAMERA},
                            100);
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * DatePicker months are zero-based, like Calendar.MONTH, so the value is passed through
     * unchanged before formatting as yyyy-MM-dd.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        try {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DATE, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            sComplainDate = sdf.format(c.getTime());
            edt_comp_date.setText(sComplainDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*****************************************************************************
     * ------------------------Server methods and class-------------------------
     ****************************************************************************/
    private ProgressDialog mDialog;


    /**
     * Requests the masters for this job's customer id, which is the last URL segment. The progress
     * dialog is dismissed by mResultListener; with no connection, nothing is shown beyond the
     * toast.
     */
    private void bookCompalainMasterThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        String mURL = "https://www.servicedesk.example/SERVOMAX/Service.svc/GetComplaintMasters/" + itemObj.getCustomerItemObj().getId();
        ArrayList<serverKeyValue> mValues = new ArrayList<>();

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        serverThread rt = new serverThread(mURL, mValues, false, mResultListener);
        rt.execute();
    }

    /**
     * The server thread calls onComplete off the main thread, so parsing and view updates are
     * posted to the main looper. The three parsers run in order on the same JSON object.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("complain master result+++++" + result);
                    try {
                        // A malformed response throws here and is only logged, which leaves
                        // statusName null and the status picker inactive.
                        JSONObject jsonObject = new JSONObject(result);
                        statusJSON(jsonObject);
                        technicianJSON(jsonObject);
                        employeeJSON(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Finds the first technician whose Id equals itemObj's assigned-to id, compared as
     * case-insensitive strings, and shows that name. With no match, the text set from
     * getAssignedTo stays.
     */
    private void technicianJSON(JSONObject mJsonObject) {
        try {
            JSONArray mArr = mJsonObject.getJSONArray("Technicians");

            for (int i = 0; i < mArr.length(); i++) {
                JSONObject jsonObject = mArr.getJSONObject(i);

                String sId = serverResponseParser.getkeyValue_Str(jsonObject, "Id");
                String sName = serverResponseParser.getkeyValue_Str(jsonObject, "Name");

                if (sId.equalsIgnoreCase("" + itemObj.getAssignedToID())) {
                    edt_alloted_to.setText("" + sName);
                    break;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for "Employees" against the received-by id. With no match, edt_received_by keeps
     * whatever text it already had.
     */
    private void employeeJSON(JSONObject mJsonObject) {
        try {
            JSONArray mArr = mJsonObject.getJSONArray("Employees");

            for (int i = 0; i < mArr.length(); i++) {
                JSONObject jsonObject = mArr.getJSONObject(i);

                String sId = serverResponseParser.getkeyValue_Str(jsonObject, "Id");
                String sName = serverResponseParser.getkeyValue_Str(jsonObject, "Name");

                if (sId.equalsIgnoreCase("" + itemObj.getReceivedByID())) {
                    edt_received_by.setText("" + sName);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the entry at index 0, then keeps the "Value" of every entry whose "Key" is "3" or "5",
     * in server order. Those names fill the two-slot array the status picker shows.
     */
    private void statusJSON(JSONObject mJsonObject) {
        System.out.println("category status");
        try {
            int k = 0;
            JSONArray mArr = mJsonObject.getJSONArray("Status");
            statusName = new String[2];
            for (int i = 1; i < mArr.length(); i++) {
                JSONObject jsonObject = mArr.getJSONObject(i);

                String sId = serverResponseParser.getkeyValue_Str(jsonObject, "Key");
                if (sId.equalsIgnoreCase("3") || sId.equalsIgnoreCase("5")) {
                    String sName = serverResponseParser.getkeyValue_Str(jsonObject, "Value");
                    statusName[k] = sName;
                    k++;

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send a fresh OTP for this job. On success, the returned OTP replaces
     * itemObj's copy, which the submit check compares against. Every branch ends by dismissing the
     * progress dialog.
     */
    private void resentOTPThread(final String type, String compNo) {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        String mURL = "https://www.servicedesk.example/SERVOMAX/Service.svc/UpdateOTP/" + compNo + "/" + type;
        ArrayList<serverKeyValue> mValues = new ArrayList<>();

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        serverThread rt = new serverThread(mURL, mValues, false, new serverResultListener() {
            @Override
            public void onComplete(String result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a body that starts with "{" and ends with "}" is parsed; anything
                        // else, including the "null" text the thread produces on failure, shows
                        // the generic error.
                        if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                            try {
                                JSONObject json_object = new JSONObject(result);

                                String sResponse = serverResponseParser.getkeyValue_Str(json_object, "Response");
                                String sCompNo = serverResponseParser.getkeyValue_Str(json_object, "CompNo");

                                // Success requires Response equal to "SUCCESS", ignoring case, and
                                // a non-empty CompNo.
                                if (sResponse.length() > 0 && sResponse.equalsIgnoreCase("SUCCESS") && sCompNo.length() > 0) {
                                    String sOTP = serverResponseParser.getkeyValue_Str(json_object, "OTP");
                                    itemObj.setCustomerOTP(sOTP);
                                    Toast.makeText(mContext, "OTP sent successfully on registered number!", Toast.LENGTH_LONG).show();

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

                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                });
            }
        });
        rt.execute();
    }

    /**
     * Last step of the pre-solve chain. compno, status, type and otp are always sent; remark,
     * desc, charge and items are added only when non-empty.
     */
    private void updateStatusThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        String mURL = "https://www.servicedesk.example/SERVOMAX/Service.svc/UpdateStatus";
        ArrayList<serverKeyValue> mValues = new ArrayList<>();
        mValues.add(new serverKeyValue("compno", "" + itemObj.getComplainNumber()));
        mValues.add(new serverKeyValue("status", "" + sStatus));
        mValues.add(new serverKeyValue("type", "" + complainType));
        mValues.add(new serverKeyValue("otp", "" + sCustomerOTP));
        if (sRemark.length() > 0)
            mValues.add(new serverKeyValue("remark", "" + sRemark));
        if (sWorkDescription.length() > 0)
            mValues.add(new serverKeyValue("desc", "" + sWorkDescription));
        if (sServiceChargeDetails.length() > 0)
            mValues.add(new serverKeyValue("charge", "" + sServiceChargeDetails));
        if (sSparePartsDetails.length() > 0)
            mValues.add(new serverKeyValue("items", "" + sSparePartsDetails));


        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        serverThread rt = new serverThread(mURL, mValues, true, mUpdateStatusListener);
        rt.execute();
    }

    /**
     * Closes the screen only when the server reports SUCCESS with a CompNo. Every other outcome
     * shows the generic error and leaves the form as it was so it can be resubmitted.
     */
    serverResultListener mUpdateStatusListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++" + result);

                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject json_object = new JSONObject(result);
                            String sResponse = serverResponseParser.getkeyValue_Str(json_object, "Response");
                            String sCompNo = serverResponseParser.getkeyValue_Str(json_object, "CompNo");

                            if (sResponse.length() > 0 && sResponse.equalsIgnoreCase("SUCCESS") && sCompNo.length() > 0) {
                                Toast.makeText(mContext, "Status updated successfully!",
                                        Toast.LENGTH_LONG).show();
                                finish();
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

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                }
            });

        }
    };

    /**
     * Used for the Hold path only. The work description is sent as "remark", and status is added
     * only when non-empty; the OTP, signature, photos and charges are not sent.
     */
    private void updateComplaintThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        String mURL = "https://www.servicedesk.example/SERVOMAX/Service.svc/UpdateComplaint";
        ArrayList<serverKeyValue> mValues = new ArrayList<>();
        mValues.add(new serverKeyValue("compno", "" + itemObj.getComplainNumber()));
        mValues.add(new serverKeyValue("assignto", userId));
        mValues.add(new serverKeyValue("type", "" + complainType));
        if (sWorkDescription.length() > 0)
            mValues.add(new serverKeyValue("remark", sWorkDescription));
        if (sStatus.length() > 0)
            mValues.add(new serverKeyValue("status", sStatus));

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        serverThread rt = new serverThread(mURL, mValues, true, mUpdateComplaintListener);
        rt.execute();
    }

    /**
     * Same success test as the status update: SUCCESS plus a non-empty CompNo finishes the
     * activity, and everything else keeps the screen open with an error toast.
     */
    serverResultListener mUpdateComplaintListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++" + result);
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject json_object = new JSONObject(result);
                            String sResponse = serverResponseParser.getkeyValue_Str(json_object, "Response");
                            String sCompNo = serverResponseParser.getkeyValue_Str(json_object, "CompNo");
                            if (sResponse.length() > 0 && sResponse.equalsIgnoreCase("SUCCESS") && sCompNo.length() > 0) {
                                Toast.makeText(mContext, "Detail updated successfully!", Toast.LENGTH_LONG).show();
                                finish();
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
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }
    };

    /**
     * Uploads the photo at imageFiles[imageCounter] through infoThread. A new progress dialog is
     * created for each photo and dismissed in mImageUploadListener.
     */
    private void imageUpdateThread() {
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        String mURL = "https://www.servicedesk.example/SERVOMAX/Service.svc/SaveImage";

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        infoThread rt = new infoThread(mURL, mImageUploadListener);
        rt.execute();
    }

    /**
     * Drives the photo loop. With two photos: after the signature succeeds, the counter is 0 and
     * photo 0 is sent; the response sets it to 1, which is below 2, so photo 1 is sent; the next
     * response sets it to 2, and updateStatusThread runs.
     */
    serverResultListener mImageUploadListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject json_object = new JSONObject(result);
                            // the upload result does not stop the queue; the next image is sent either way
                            serverResponseParser.getkeyValue_Str(json_object, "Response").equalsIgnoreCase("SUCCESS");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // Incremented in every branch, so a malformed or missing response still moves
                    // the loop forward instead of stalling it.
                    imageCounter++;

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    if (imageCounter < imageFiles.size()) {
                        imageUpdateThread();
                    } else {
                        updateStatusThread();
                    }

                }
            });

        }
    };

    /**
     * doInBackground runs post on the worker thread and then calls this class's own no-argument
     * onPostExecute directly. The listener therefore runs on the worker thread, which is why each
     * listener posts to the main looper.
     */
    public class infoThread extends AsyncTask<Object, String, Void> {
        private String mUrl = "";
        private serverResultListener mResultListner = null;
        private String server_result = null;

        public infoThread(String url, serverResultListener r) {
            mUrl = url;
            mResultListner = r;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            server_result = post(mUrl);
            onPostExecute();
            return null;
        }

        protected void onProgressUpdate(String values) {
        }

        protected void onPostExecute() {
            // Appending "" turns a null result into the string "null", so listeners receive
            // non-null text that fails their "{...}" check.
            mResultListner.onComplete(server_result + "");
        }


    }

    /**
     * Sends a multipart POST with "type", "compno" and, when `file` is non-null, a "file1" part
     * holding imageFiles[imageCounter]. Returns the trimmed body, or null on an I/O or read error;
     * the finally block shuts down the connection manager in every case.
     */
    public String post(String url) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);


        try {
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            System.out.println("complainType is=====" + complainType);
            System.out.println("compno is=====" + itemObj.getComplainNumber());
            System.out.println("imageCounter is=====" + imageCounter);

            entity.addPart("type", new StringBody("" + complainType));
            entity.addPart("compno", new StringBody("" + itemObj.getComplainNumber()));

            if (file != null) {
                FileBody fileBody = new FileBody(imageFiles.get(imageCounter));
                entity.addPart("file1", fileBody);
            }
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost, localContext);


            //converting result
            BufferedReader reader = null;
            // The body is read line by line and rejoined with newlines; the trim below drops the
            // trailing one before the listener checks the braces.
            InputStream inputStream = response.getEntity().getContent();
            String result = null;
            try {
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                inputStream.close();
                result = sb.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
                return null;
            }
            return result.trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();

        }
        return null;
    }

    /**
     * Empty until onResume reads a saved signature path. The submit check and
     * signatureUpdateThread both depend on it.
     */
    private String mSignatureDirPath = "";
    private File mSignatureFile = null;
    private boolean isSignatureUploaded = false;

    /**
     * Re-checks that the signature file still exists before uploading, then posts it to the same
     * SaveImage endpoint the photos use.
     */
    private void signatureUpdateThread() {
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        mSignatureFile = new File(mSignatureDirPath);
        if (!mSignatureFile.exists()) {
            Toast.makeText(mContext, "Please take customer signature", Toast.LENGTH_SHORT).show();
            return;
        }
        String mURL = "https://www.servicedesk.example/SERVOMAX/Service.svc/SaveImage";

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        signatureThread rt = new signatureThread(mURL, mSignatureUpdateListener);
        rt.execute();
    }

    /**
     * Dismisses the dialog first. Only a parsed SUCCESS response continues the chain, resetting
     * imageCounter to 0 and choosing the photo loop or the direct status update; every failure
     * stops the chain with a toast.
     */
    serverResultListener mSignatureUpdateListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("response signature is=====" + result);
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    if (result != null && result.length() > 0) {
                        if (result.startsWith("{") && result.endsWith("}")) {
                            try {
                                JSONObject json_object = new JSONObject(result);
                                String sResponse = serverResponseParser.getkeyValue_Str(json_object, "Response");

                                if (sResponse.equalsIgnoreCase("SUCCESS")) {
                                    imageCounter = 0;
                                    if (imageFiles.size() > 0) {
                                        imageUpdateThread();
                                    } else {
                                        updateStatusThread();
                                    }

                                } else {
                                    Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    };

    /**
     * Same threading pattern as infoThread: it calls signaturepost on the worker thread and hands
     * the result, with null turned into "null", straight to the listener from that thread.
     */
    public class signatureThread extends AsyncTask<Object, String, Void> {

        private String mUrl = "";

        private serverResultListener mResultListner = null;
        private String server_result = null;

        public signatureThread(String url, serverResultListener r) {
            mUrl = url;
            mResultListner = r;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Object... params) {
            server_result = signaturepost(mUrl);
            onPostExecute();
            return null;
        }

        protected void onProgressUpdate(String values) {

        }

        protected void onPostExecute() {
            mResultListner.onComplete(server_result + "");
        }

    }

    /**
     * Same request and response handling as post, except the "file1" part is mSignatureFile, which
     * signatureUpdateThread sets just before this runs.
     */
    public String signaturepost(String url) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        try {
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            System.out.println("complainType is=====" + complainType);
            System.out.println("compno is=====" + itemObj.getComplainNumber());
            System.out.println("imageCounter is=====" + imageCounter);

            entity.addPart("type", new StringBody("" + complainType));
            entity.addPart("compno", new StringBody("" + itemObj.getComplainNumber()));

            if (mSignatureFile != null) {
                FileBody fileBody = new FileBody(mSignatureFile);
                entity.addPart("file1", fileBody);
            }
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost, localContext);

            //converting result
            BufferedReader reader = null;
            InputStream inputStream = response.getEntity().getContent();
            String result = null;
            try {
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                inputStream.close();
                result = sb.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
                return null;
            }
            return result.trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }


}
