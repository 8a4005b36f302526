/*
 * Books a complaint or service for a customer. onCreate opens adminSearchCustomerActivity for a
 * result. onActivityResult reads the picked customer from that class's static field and closes
 * this screen if there is none; otherwise it fetches the customer's master data, which fills the
 * technician choices. The type, date and technician dialogs store their picks in sType, sDate and
 * sTechnicianId. Submit checks those picks and the two text fields, posts them, and finishes on a
 * SUCCESS reply.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.customerItem;
import com.meldemex.servomaxadmin.server.serverApis;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books a complaint or service for a customer picked through adminSearchCustomerActivity, assigned
 * to one of the technicians that GetComplaintMasters lists.
 */
public class adminBookComplainActivity extends AppCompatActivity {

    /**
     * onActivityResult acts only on this request code.
     */
    private static final int PICK_CUSTOMER = 1;

    private Activity mContext;
    private ProgressDialog mDialog;

    private LinearLayout ly_back, ly_type, ly_date, ly_technician;
    private TextView txt_title, txt_customer, txt_customer_value, txt_type, txt_type_value, txt_problem, txt_model;
    private TextView txt_date, txt_date_value, txt_technician, txt_technician_value;
    private EditText edt_problem, edt_model;
    private Button btn_submit;

    private customerItem customerObj = null;

    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdfLocal = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * All three start empty, and submit treats an empty string as not yet chosen. Each must
     * therefore be picked before booking is possible.
     */
    private String sType = "", sDate = "", sTechnicianId = "";
    private String[] typeNameArr = {"Complaint", "Service"};
    private String[] typeValueArr = {"1", "2"};
    /**
     * Both arrays are filled together by the master listener and have the same length. They are
     * null until that reply has been parsed.
     */
    private String[] technicianId = null, technicianName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_book_complain);

        mContext = this;

        initViews();

        // The picker leaves the chosen customer in its static itemObj and finishes.
        Intent intent = new Intent(mContext, adminSearchCustomerActivity.class);
        intent.putExtra("isSearchDirect", false);
        startActivityForResult(intent, PICK_CUSTOMER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CUSTOMER) {
            // Only the static itemObj is read; resultCode and data are ignored. Backing out of the
            // picker closes this screen only when itemObj is null.
            customerObj = adminSearchCustomerActivity.itemObj;
            if (customerObj == null) {
                finish();
                return;
            }
            txt_customer_value.setText(customerObj.getName() + " - " + customerObj.getMobile());
            // The master request needs customerObj's id, so it runs only once a customer is known.
            getMasterThread();
        }
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Book Complaint");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_customer = (TextView) findViewById(R.id.txt_customer);
        txt_customer_value = (TextView) findViewById(R.id.txt_customer_value);
        txt_type = (TextView) findViewById(R.id.txt_type);
        txt_type_value = (TextView) findViewById(R.id.txt_type_value);
        txt_problem = (TextView) findViewById(R.id.txt_problem);
        txt_model = (TextView) findViewById(R.id.txt_model);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_date_value = (TextView) findViewById(R.id.txt_date_value);
        txt_technician = (TextView) findViewById(R.id.txt_technician);
        txt_technician_value = (TextView) findViewById(R.id.txt_technician_value);
        edt_problem = (EditText) findViewById(R.id.edt_problem);
        edt_model = (EditText) findViewById(R.id.edt_model);

        ly_type = (LinearLayout) findViewById(R.id.ly_type);
        ly_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Type");
                builder.setItems(typeNameArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sType = typeValueArr[which];
                        // which indexes both arrays, so the sent value "1" or "2" stays tied to
                        // its label.
                        txt_type_value.setText(typeNameArr[which]);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        ly_date = (LinearLayout) findViewById(R.id.ly_date);
        ly_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentDate = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        Calendar calendar = Calendar.getInstance();
                        // The picker's month is zero-based, matching Calendar.set, so it needs no
                        // adjustment.
                        calendar.set(selectedyear, selectedmonth, selectedday);
                        sDate = sdfServer.format(calendar.getTime());
                        txt_date_value.setText(sdfLocal.format(calendar.getTime()));
                    }
                }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH));
                mDatePicker.show();
            }
        });

        ly_technician = (LinearLayout) findViewById(R.id.ly_technician);
        ly_technician.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Technician");
                builder.setItems(technicianName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // technicianId and technicianName were filled in the same loop, so the
                        // same which index picks the matching id and name.
                        sTechnicianId = technicianId[which];
                        txt_technician_value.setText(technicianName[which]);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a field holding only spaces counts as empty.
                String sProblem = edt_problem.getText().toString().trim();
                String sModel = edt_model.getText().toString().trim();

                // Checks run in form order; the first failure shows its message and stops.
                if (sType.length() == 0) {
                    Toast.makeText(mContext, "Please select type", Toast.LENGTH_SHORT).show();
                } else if (sProblem.length() == 0) {
                    Toast.makeText(mContext, "Please enter problem", Toast.LENGTH_SHORT).show();
                    edt_problem.requestFocus();
                } else if (sModel.length() == 0) {
                    Toast.makeText(mContext, "Please enter model", Toast.LENGTH_SHORT).show();
                    edt_model.requestFocus();
                } else if (sDate.length() == 0) {
                    Toast.makeText(mContext, "Please select date", Toast.LENGTH_SHORT).show();
                } else if (sTechnicianId.length() == 0) {
                    Toast.makeText(mContext, "Please select technician", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the two trimmed texts are passed. The customer, type, date and
                    // technician are read from fields.
                    bookComplainThread(sProblem, sModel);
                }
            }
        });

        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_customer.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_customer_value.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_type.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_type_value.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_problem.setTypeface(fontManager.getTypeFaceComforttaBold());
        edt_problem.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_model.setTypeface(fontManager.getTypeFaceComforttaBold());
        edt_model.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_date.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_date_value.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_technician.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_technician_value.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_submit.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    private void getMasterThread() {
        // Without a connection the technician arrays stay unset, and the screen stays open.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The customer id goes in the URL path with an empty parameter list. For example, id 42
        // appends "/42" to the master API path.
        new serverThread(serverApis.BOOK_COMPLAIN_MASTER_API + "/" + customerObj.getId(), new ArrayList<serverKeyValue>(), false, mMasterListener).execute();
    }

    serverResultListener mMasterListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("complain master result+++++" + result);
                    try {
                        // There is no shape check here. A null or non-JSON reply, or a missing
                        // Technicians key, throws and reaches the catch with its toast.
                        JSONArray mArr = new JSONObject(result).getJSONArray("Technicians");
                        // The arrays are sized from the reply, so an empty Technicians array
                        // leaves no technicians to choose.
                        technicianId = new String[mArr.length()];
                        technicianName = new String[mArr.length()];
                        for (int i = 0; i < mArr.length(); i++) {
                            JSONObject jsonObject = mArr.getJSONObject(i);
                            technicianId[i] = serverResponseParser.getkeyValue_Str(jsonObject, "Id");
                            technicianName[i] = serverResponseParser.getkeyValue_Str(jsonObject, "Name");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };

    private void bookComplainThread(String sProblem, String sModel) {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<serverKeyValue> mValues = new ArrayList<>();
        // sType is "1" for Complaint and "2" for Service, and compdate is in the yyyy-MM-dd server
        // form.
        mValues.add(new serverKeyValue("customerid", "" + customerObj.getId()));
        mValues.add(new serverKeyValue("type", sType));
        mValues.add(new serverKeyValue("desc", sProblem));
        mValues.add(new serverKeyValue("model", sModel));
        mValues.add(new serverKeyValue("compdate", sDate));
        mValues.add(new serverKeyValue("assignto", sTechnicianId));

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        new serverThread(serverApis.BOOK_COMPLAIN_API, mValues, true, mBookListener).execute();
    }

    serverResultListener mBookListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // Only a reply wrapped in braces is parsed; anything else gets the generic
                    // toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject json_object = new JSONObject(result);
                            String sResponse = serverResponseParser.getkeyValue_Str(json_object, "Response");
                            // Case is ignored when comparing. Any other Response value gets the
                            // generic toast, and the form stays filled for another try.
                            if (sResponse.equalsIgnoreCase("SUCCESS")) {
                                Toast.makeText(mContext, "Booked successfully!", Toast.LENGTH_LONG).show();
                                // The screen closes only on success, so the entered values are
                                // still there for a retry after a failure.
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
                }
            });
        }
    };
}
