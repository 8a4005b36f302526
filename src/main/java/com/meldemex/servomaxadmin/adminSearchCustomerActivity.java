/*
 * Lets a user find a customer and, for users who are neither manager nor technician, register a
 * new one. For managers and technicians, the screen downloads that user's customer list into the
 * local database when it opens, and each search then queries that database; other users send the
 * keyword to a remote search service. The add-customer form chains three lookups: picking a state
 * loads its cities, and picking a city loads its areas, each filling parallel id and name arrays
 * that back the picker dialogs. Search results from any path are put into the shared customerArr
 * list, which customerAdapter reads by position. When isSearchDirect is false the screen works as
 * a picker: a tapped row or a newly saved customer is stored in the static itemObj and the
 * activity finishes.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.customerItem;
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

public class adminSearchCustomerActivity extends AppCompatActivity {

    private LinearLayout ly_back, ly_add_new, ly_search_customer, ly_new_customer;
    private EditText edt_customer_name, edt_mobile, edt_city, edt_area, edt_address, edt_new_customer_name, edt_new_customer_address, edt_new_customer_mobile, edt_new_customer_city, edt_new_customer_area, edt_new_customer_state;
    private TextView txt_title, txt_no_result_found, txt_new_customer_name, txt_new_customer_address, txt_new_customer_mobile, txt_new_customer_city, txt_new_customer_area, txt_new_customer_state;
    private Button btn_search_customer, btn_submit;
    private ListView lv_customer;

    private Activity mContext;
    private ProgressDialog mDialog;

    /**
     * Values for the new-customer form. The selected ids and the pincode are reset to the empty
     * string whenever a higher level is picked again, so the submit checks see them as missing
     * until each lower level is chosen anew.
     */
    private String sNewCustomerName = "", sNewCustomerAddress = "", sNewCustomerNumber = "", sSelectedCityId = "", sSelectedAreaId = "", sSelectedStateId = "", sAreaPincode = "";

    /**
     * Local customer store. It is opened and closed around each use in mCustomerResultListener and
     * searchCustomer rather than kept open for the life of the screen.
     */
    private DBAdapter db = new DBAdapter(this);

    /**
     * Comes from the launching intent and defaults to true. When true, tapping a result does
     * nothing and a successful save only returns to the search view. When false, the screen acts
     * as a picker and hands a customer back through itemObj.
     */
    private boolean isSearchDirect = true;
    /**
     * The customer picked or newly saved in picker mode, shared through a static field. onCreate
     * sets it to null so a pick from an earlier visit does not linger.
     */
    public static customerItem itemObj;

    /**
     * Backing list for customerAdapter, which reads it directly by position. Every search path
     * clears it before refilling it and then installs a new adapter.
     */
    private ArrayList<customerItem> customerArr = new ArrayList<>();

    /**
     * Parallel arrays filled from the lookup replies: index i of stateId and stateName describe
     * the same state, and the same holds for the city arrays and for the three area arrays. They
     * stay null until the first successful reply, and each later reply replaces them with new
     * arrays.
     */
    private String[] stateId = null, stateName = null, cityId = null, cityName = null, areaId = null, areaName = null, areaPincode  = null;

    private String mUserType = "", mUserId = "";
    private int mUType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_search_customer);

        mContext = this;

        // The stored user id becomes the last path segment of the member customer request, and the
        // stored user type decides which search path runs and whether the add button is shown.
        mUserId = PrefHelper.getString(PrefHelper.PREF_KEY_ID,"");
        mUserType = PrefHelper.getString(PrefHelper.PREF_USER_TYPE, "");

        // With no extra in the intent the default is true, so a plain launch is a search-only
        // screen.
        isSearchDirect = getIntent().getBooleanExtra("isSearchDirect",true);

        itemObj = null;

        initViews();

        // Managers and technicians cannot add customers here. Their customer set is fetched now
        // and saved locally, so each later search runs against the database without a network
        // check.
        if(mUserType.equalsIgnoreCase("manager") || mUserType.equalsIgnoreCase("technician")) {
            ly_add_new.setVisibility(View.GONE);
            memberWiseCustomerThread();
        } else {
            ly_add_new.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds every view and wires its listener. It runs before any request is sent, because the
     * reply handlers write to these fields.
     */
    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Search Customer");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        // Back first closes the add form if it is open and restores the search view; only from the
        // search view does it finish the activity. ly_add_new is bound a few lines later, which is
        // fine because it is read only when a click happens.
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ly_new_customer.getVisibility() == View.VISIBLE) {
                    ly_new_customer.setVisibility(View.GONE);
                    ly_search_customer.setVisibility(View.VISIBLE);
                    ly_add_new.setVisibility(View.VISIBLE);
                    txt_title.setText("Search Customer");
                } else {
                    finish();
                }
            }
        });

        ly_add_new = (LinearLayout) findViewById(R.id.ly_add_new);
        ly_add_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ly_new_customer.setVisibility(View.VISIBLE);
                ly_search_customer.setVisibility(View.GONE);
                ly_add_new.setVisibility(View.GONE);
                txt_title.setText("Add New Customer");
                // States are fetched each time the form opens, so stateName holds data only after
                // that reply has arrived.
                getStateThread();
            }
        });

        ly_search_customer = (LinearLayout) findViewById(R.id.ly_search_customer);
        ly_search_customer.setVisibility(View.VISIBLE);

        ly_new_customer = (LinearLayout) findViewById(R.id.ly_new_customer);
        ly_new_customer.setVisibility(View.GONE);

        edt_customer_name = (EditText) findViewById(R.id.edt_customer_name);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_area = (EditText) findViewById(R.id.edt_area);
        edt_address = (EditText) findViewById(R.id.edt_address);

        txt_new_customer_name = (TextView) findViewById(R.id.txt_new_customer_name);
        txt_new_customer_address = (TextView) findViewById(R.id.txt_new_customer_address);
        txt_new_customer_mobile = (TextView) findViewById(R.id.txt_new_customer_mobile);
        txt_new_customer_city = (TextView) findViewById(R.id.txt_new_customer_city);
        txt_new_customer_area = (TextView) findViewById(R.id.txt_new_customer_area);
        txt_new_customer_state = (TextView) findViewById(R.id.txt_new_customer_state);

        edt_new_customer_name = (EditText) findViewById(R.id.edt_new_customer_name);
        edt_new_customer_address = (EditText) findViewById(R.id.edt_new_customer_address);
        edt_new_customer_mobile = (EditText) findViewById(R.id.edt_new_customer_mobile);
        edt_new_customer_city = (EditText) findViewById(R.id.edt_new_customer_city);
        edt_new_customer_area = (EditText) findViewById(R.id.edt_new_customer_area);
        edt_new_customer_state = (EditText) findViewById(R.id.edt_new_customer_state);
        // The state picker lists stateName, and the chosen index selects the matching entry of
        // stateId. For example, tapping the third row sets sSelectedStateId to stateId[2]. The
        // city and area text, their ids and the pincode are cleared because they belonged to the
        // previous state, then the cities of the new state are requested.
        edt_new_customer_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select State");
                builder.setItems(stateName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sSelectedStateId = stateId[which];
                        edt_new_customer_state.setText(stateName[which]);
                        edt_new_customer_city.setText("");
                        edt_new_customer_area.setText("");
                        sSelectedCityId = "";
                        sSelectedAreaId = "";
                        sAreaPincode = "";
                        dialog.dismiss();

                        getCityThread(sSelectedStateId);
                    }
                });
                builder.create().show();
            }
        });

        // The city picker works like the state picker one level down. It clears only the area and
        // pincode, then requests areas using both the state id and the new city id.
        edt_new_customer_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select City");
                builder.setItems(cityName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sSelectedCityId = cityId[which];
                        edt_new_customer_city.setText(cityName[which]);
                        edt_new_customer_area.setText("");
                        sSelectedAreaId = "";
                        sAreaPincode = "";
                        dialog.dismiss();

                        getAreaThread(sSelectedStateId, sSelectedCityId);
                    }
                });
                builder.create().show();
            }
        });

        // The area picker is the last level, so no request follows. The area id and pincode are
        // taken from the same index, which keeps them matched for registerThread.
        edt_new_customer_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Area");
                builder.setItems(areaName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sSelectedAreaId = areaId[which];
                        sAreaPincode = areaPincode[which];
                        edt_new_customer_area.setText(areaName[which]);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        btn_search_customer = (Button) findViewById(R.id.btn_search_customer);
        // The keyword is the trimmed text of edt_address; an empty keyword only shows a toast and
        // moves focus. Managers and technicians search the local copy; all other user types search
        // on the server.
        btn_search_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = edt_address.getText().toString().trim();

                if (keyword.length() == 0) {
                    Toast.makeText(mContext, "Please enter keyword", Toast.LENGTH_SHORT).show();
                    edt_address.requestFocus();
                } else {
                    if(mUserType.equalsIgnoreCase("manager") || mUserType.equalsIgnoreCase("technician")) {
                        searchCustomer(keyword);
                    } else {
                        searchCustomerThread(keyword);
                    }
                }
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Fields are checked in a fixed order: name, address, mobile, then state, city and area.
        // The chain stops at the first empty one, so only one toast appears. The pincode is not
        // checked on its own because it is set together with the area id.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sNewCustomerName = edt_new_customer_name.getText().toString().trim();
                sNewCustomerAddress = edt_new_customer_address.getText().toString().trim();
                sNewCustomerNumber = edt_new_customer_mobile.getText().toString().trim();

                if (sNewCustomerName.length() == 0) {
                    Toast.makeText(mContext, "Please enter name", Toast.LENGTH_SHORT).show();
                    edt_new_customer_name.requestFocus();
                } else if (sNewCustomerAddress.length() == 0) {
                    Toast.makeText(mContext, "Please enter address", Toast.LENGTH_SHORT).show();
                    edt_new_customer_address.requestFocus();
                } else if (sNewCustomerNumber.length() == 0) {
                    Toast.makeText(mContext, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                    edt_new_customer_mobile.requestFocus();
                } else if (sSelectedStateId.length() == 0) {
                    Toast.makeText(mContext, "Please select state", Toast.LENGTH_SHORT).show();
                } else if (sSelectedCityId.length() == 0) {
                    Toast.makeText(mContext, "Please select city", Toast.LENGTH_SHORT).show();
                } else if (sSelectedAreaId.length() == 0) {
                    Toast.makeText(mContext, "Please select area", Toast.LENGTH_SHORT).show();
                } else {
                    registerThread();
                }
            }
        });

        lv_customer = (ListView) findViewById(R.id.lv_customer);
        // In picker mode the clicked position indexes straight into customerArr, because the
        // adapter shows that list in the same order.
        lv_customer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!isSearchDirect) {
                    itemObj = customerArr.get(position);
                    finish();
                }
            }
        });

        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);

        // Must run last: it sets fonts on every view bound above.
        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        edt_customer_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_city.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_area.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_address.setTypeface(fontManager.getTypeFaceComforttaRegular());

        txt_new_customer_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_new_customer_address.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_new_customer_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_new_customer_city.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_new_customer_area.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_new_customer_state.setTypeface(fontManager.getTypeFaceComforttaRegular());

        edt_new_customer_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_new_customer_address.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_new_customer_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_new_customer_city.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_new_customer_area.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_new_customer_state.setTypeface(fontManager.getTypeFaceComforttaRegular());

        btn_submit.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    private TextWatcher watcher() {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
    }

    /**
     * Sends the keyword as the single searchby pair, and the reply is handled by mResultListener.
     * Without a connection it only shows a toast and leaves the current list as it is. The
     * progress dialog is kept in mDialog so the listener can dismiss it.
     */
    private void searchCustomerThread(String keyword) {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<serverKeyValue> customerKeyValuePair = new ArrayList<>();
            customerKeyValuePair.add(new serverKeyValue("searchby",""+keyword));

            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            new serverThread("https://www.servicehost.example/SERVOMAX/Service.svc/SeachCustomersLike", customerKeyValuePair, true, mResultListener).execute();
        }
    }

    /**
     * The user id goes into the URL path and no key-value pairs are sent. The reply goes to
     * mCustomerResultListener, which stores the customers instead of showing them.
     */
    private void memberWiseCustomerThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            String url = "https://www.servicehost.example/SERVOMAX/Service.svc/GetAllCustomerforEmployee/"+mUserId;
            // Logs the request URL to standard output.
            System.out.println("member url is========" + url);

            ArrayList<serverKeyValue> customerKeyValuePair = new ArrayList<>();

            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            new serverThread(url, customerKeyValuePair, false, mCustomerResultListener).execute();
        }
    }

    /**
     * Handles the remote keyword search. The work is posted to the main looper because it touches
     * views and changes customerArr, which the list adapter reads.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    // The old results are cleared before parsing. If parsing fails partway, the
                    // rows already added stay in the list and are shown along with the error
                    // toast.
                    customerArr.clear();

                    try {
                        JSONArray array = new JSONArray(result);

                        // Each element must be a JSON object. getJSONObject throws JSONException
                        // for any other element, which ends the loop at that index.
                        for (int a = 0; a < array.length(); a++) {
                            JSONObject object = array.getJSONObject(a);

                            String id = serverResponseParser.getkeyValue_Str(object, "Id");
                            String code = serverResponseParser.getkeyValue_Str(object, "Code");
                            String name = serverResponseParser.getkeyValue_Str(object, "Name");
                            String mobile = serverResponseParser.getkeyValue_Str(object, "Mobile");
                            String address = serverResponseParser.getkeyValue_Str(object, "Address");
                            String area = serverResponseParser.getkeyValue_Str(object, "Area");
                            String city = serverResponseParser.getkeyValue_Str(object, "City");
                            String state = serverResponseParser.getkeyValue_Str(object, "State");
                            String areaId = serverResponseParser.getkeyValue_Str(object, "AreaId");
                            String cityId = serverResponseParser.getkeyValue_Str(object, "CityId");
                            String stateId = serverResponseParser.getkeyValue_Str(object, "StateId");

                            customerItem customerItem = new customerItem();
                            customerItem.setId(id);
                            customerItem.setCode(code);
                            customerItem.setName(name);
                            customerItem.setMobile(mobile);
                            customerItem.setAddress(address);
                            customerItem.setArea(area);
                            customerItem.setCity(city);
                            customerItem.setState(state);
                            customerItem.setAreaId(areaId);
                            customerItem.setCityId(cityId);
                            customerItem.setStateId(stateId);
                            customerArr.add(customerItem);
                        }
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    } catch (Exception excep) {
                        excep.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // A fresh adapter is set instead of refreshing the old one; either way it
                    // reads customerArr as it now stands.
                    customerAdapter mCustomerAdapter = new customerAdapter(mContext);
                    lv_customer.setAdapter(mCustomerAdapter);

                    // An empty result, including one caused by a failed parse, hides the list and
                    // shows the no-result text.
                    if (customerArr.size() > 0) {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_customer.setVisibility(View.VISIBLE);
                    } else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_customer.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * This listener only replaces the customers in the local database and does not fill
     * the list. Those rows are what searchCustomer later queries for managers and technicians.
     * db.close() sits in finally so the database is closed even when the response fails to parse
     * or an insert throws.
     */
    serverResultListener mCustomerResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    System.out.println("member url result========" + result);
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    // The list is emptied here but nothing is added back; this listener only fills
                    // the database.
                    customerArr.clear();

                    try {
                        db.open();

                        JSONArray array = new JSONArray(result);
                        // Old rows are deleted only after the reply has parsed as a JSON array. A
                        // reply that is not an array throws first and leaves the previously stored
                        // customers in place.
                        db.deleteCustomer();

                        for (int a = 0; a < array.length(); a++) {
                            JSONObject object = array.getJSONObject(a);

                            String id = serverResponseParser.getkeyValue_Str(object, "Id");
                            String code = serverResponseParser.getkeyValue_Str(object, "Code");
                            String name = serverResponseParser.getkeyValue_Str(object, "Name");
                            String mobile = serverResponseParser.getkeyValue_Str(object, "Mobile");
                            String address = serverResponseParser.getkeyValue_Str(object, "Address");
                            String area = serverResponseParser.getkeyValue_Str(object, "Area");
                            String city = serverResponseParser.getkeyValue_Str(object, "City");
                            String state = serverResponseParser.getkeyValue_Str(object, "State");
                            String areaId = serverResponseParser.getkeyValue_Str(object, "AreaId");
                            String cityId = serverResponseParser.getkeyValue_Str(object, "CityId");
                            String stateId = serverResponseParser.getkeyValue_Str(object, "StateId");

                            // The argument order differs from the parse order (city, area and
                            // address come before state, then the ids run state, city, area). Any
                            // change to addCustomer must keep this order in step.
                            db.addCustomer(id, code, name, mobile, city, area, address, state, stateId, cityId, areaId);
                        }
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    } catch (SQLException sqlexception) {
                        sqlexception.printStackTrace();
                    } catch (Exception excep) {
                        excep.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    } finally {
                        db.close();
                    }
                }
            });
        }
    };

    /**
     * Runs synchronously on the calling thread against the local copy saved by
     * mCustomerResultListener. The keyword is passed for each of the five parameters of
     * getCustomer, and the fields it matches are decided there.
     */
    private void searchCustomer(String keyword) {
        db.open();

        customerArr.clear();

        Cursor mCursor = db.getCustomer(keyword,keyword,keyword,keyword,keyword);

        // Rows are read by moving the cursor to each position. Columns are looked up by name, so
        // their order in the query does not matter.
        for (int a = 0; a < mCursor.getCount(); a++) {
            mCursor.moveToPosition(a);

            String id = mCursor.getString(mCursor.getColumnIndex("customer_id"));
            String code = mCursor.getString(mCursor.getColumnIndex("customer_code"));
            String name = mCursor.getString(mCursor.getColumnIndex("name"));
            String mobile = mCursor.getString(mCursor.getColumnIndex("mobile"));
            String address = mCursor.getString(mCursor.getColumnIndex("address"));
            String area = mCursor.getString(mCursor.getColumnIndex("area"));
            String city = mCursor.getString(mCursor.getColumnIndex("city"));
            String state = mCursor.getString(mCursor.getColumnIndex("state"));
            String stateId = mCursor.getString(mCursor.getColumnIndex("stateId"));
            String cityId = mCursor.getString(mCursor.getColumnIndex("cityId"));
            String areaId = mCursor.getString(mCursor.getColumnIndex("areaId"));

            // Logs the id, name and mobile of each row to standard output.
            System.out.println("select id====" + id);
            System.out.println("select name====" + name);
            System.out.println("select mobile====" + mobile);

            customerItem customerItem = new customerItem();
            customerItem.setId(id);
            customerItem.setCode(code);
            customerItem.setName(name);
            customerItem.setMobile(mobile);
            customerItem.setAddress(address);
            customerItem.setArea(area);
            customerItem.setCity(city);
            customerItem.setState(state);
            customerItem.setAreaId(areaId);
            customerItem.setCityId(cityId);
            customerItem.setStateId(stateId);
            customerArr.add(customerItem);
        }

        // The cursor is closed before its database so the database is not shut while the cursor
        // still reads from it.
        mCursor.close();
        db.close();

        customerAdapter mCustomerAdapter = new customerAdapter(mContext);
        lv_customer.setAdapter(mCustomerAdapter);

        // Shows the no-result text in place of the list when no stored row matched.
        if (customerArr.size() > 0) {
            txt_no_result_found.setVisibility(View.GONE);
            lv_customer.setVisibility(View.VISIBLE);
        } else {
            txt_no_result_found.setVisibility(View.VISIBLE);
            lv_customer.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the ids chosen for state, city and area, not their names, along with the pincode that
     * came with the chosen area. The reply is handled by mRegisterListener.
     */
    private void registerThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<serverKeyValue> customerKeyValuePair = new ArrayList<>();
            customerKeyValuePair.add(new serverKeyValue("name",""+sNewCustomerName));
            customerKeyValuePair.add(new serverKeyValue("state",""+sSelectedStateId));
            customerKeyValuePair.add(new serverKeyValue("city",""+sSelectedCityId));
            customerKeyValuePair.add(new serverKeyValue("area",""+sSelectedAreaId));
            customerKeyValuePair.add(new serverKeyValue("pincode",""+sAreaPincode));
            customerKeyValuePair.add(new serverKeyValue("address",""+sNewCustomerAddress));
            customerKeyValuePair.add(new serverKeyValue("contact",""+sNewCustomerNumber));

            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            new serverThread("https://www.servicehost.example/SERVOMAX/Service.svc/SaveCustomer", customerKeyValuePair, true, mRegisterListener).execute();
        }
    }

    /**
     * Handles the save reply on the main looper. Only text that starts with an opening brace and
     * ends with a closing brace is parsed; anything else, including null, shows the generic error
     * toast.
     */
    serverResultListener mRegisterListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    System.out.println("result+++++"+result);
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject object = new JSONObject(result);

                            String id = serverResponseParser.getkeyValue_Str(object, "Id");
                            String code = serverResponseParser.getkeyValue_Str(object, "Code");
                            String name = serverResponseParser.getkeyValue_Str(object, "Name");
                            String address = serverResponseParser.getkeyValue_Str(object, "Address");
                            String state = serverResponseParser.getkeyValue_Str(object, "State");
                            String city = serverResponseParser.getkeyValue_Str(object, "City");
                            String area = serverResponseParser.getkeyValue_Str(object, "Area");
                            String areaId = serverResponseParser.getkeyValue_Str(object, "AreaId");
                            String cityId = serverResponseParser.getkeyValue_Str(object, "CityId");
                            String stateId = serverResponseParser.getkeyValue_Str(object, "StateId");
                            String mobile = serverResponseParser.getkeyValue_Str(object, "Mobile");

                            // The server message is shown as a toast whatever it says. The
                            // customer is used only when that message equals success, ignoring
                            // case. For example, a reply with MessageData whose Message is Success
                            // builds the item, while a reply with no MessageData shows the generic
                            // error.
                            if (object.has("MessageData")) {
                                JSONObject obj = object.getJSONObject("MessageData");
                                String message = serverResponseParser.getkeyValue_Str(obj, "Message");
                                Toast.makeText(mContext, ""+message, Toast.LENGTH_LONG).show();
                                if (message.length() > 0 && message.equalsIgnoreCase("success")) {
                                    customerItem customerItem = new customerItem();
                                    customerItem.setId(id);
                                    customerItem.setCode(code);
                                    customerItem.setName(name);
                                    customerItem.setAddress(address);
                                    customerItem.setState(state);
                                    customerItem.setCity(city);
                                    customerItem.setArea(area);
                                    customerItem.setAreaId(areaId);
                                    customerItem.setCityId(cityId);
                                    customerItem.setStateId(stateId);
                                    customerItem.setMobile(mobile);

                                    // In picker mode the saved customer is handed back through
                                    // itemObj and the screen closes. Otherwise the form is hidden
                                    // and the search view is restored; the typed values stay in
                                    // their fields.
                                    if (!isSearchDirect) {
                                        itemObj = customerItem;
                                        finish();
                                    } else {
                                        if (ly_new_customer.getVisibility() == View.VISIBLE) {
                                            ly_new_customer.setVisibility(View.GONE);
                                            ly_search_customer.setVisibility(View.VISIBLE);
                                            ly_add_new.setVisibility(View.VISIBLE);
                                            txt_title.setText("Search Customer");
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };

    /**
     * Loads the state list with Volley. Volley delivers both callbacks on the main thread, so
     * unlike the serverThread listeners no Handler post is needed. A new request queue is created
     * on each call.
     */
    private void getStateThread() {
        if (connectionManager.checkInternetConnection(mContext)) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Please wait...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            String url = "https://www.servicehost.example/SERVOMAX/Service.svc/GetAllState";

            StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("Response------------------------" + response);

                    // Only text wrapped in square brackets is treated as an array; anything else
                    // shows the error toast and leaves the previous state arrays unchanged.
                    if (response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")) {
                        try {
                            JSONArray array = new JSONArray(response);

                            // Both arrays are sized from the reply before the loop. If a later
                            // element fails to parse, the entries from that index on stay null.
                            stateId = new String[array.length()];
                            stateName = new String[array.length()];

                            for (int a = 0; a < array.length(); a++) {
                                JSONObject object = array.getJSONObject(a);

                                String id = serverResponseParser.getkeyValue_Str(object, "Id");
                                String name = serverResponseParser.getkeyValue_Str(object, "Name");

                                stateId[a] = id;
                                stateName[a] = name;
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }
                    } else {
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

            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            queue.add(jsonObjReq);
        } else {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inside this method, stateId is the string parameter, which hides the field array of the same
     * name. That value becomes the last URL segment, and a successful reply replaces cityId and
     * cityName.
     */
    private void getCityThread(String stateId) {
        if (connectionManager.checkInternetConnection(mContext)) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Please wait...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            String url = "https://www.servicehost.example/SERVOMAX/Service.svc/GetAllCityByState/"+stateId;

            StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("Response------------------------" + response);

                    if (response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")) {
                        try {
                            JSONArray array = new JSONArray(response);

                            cityId = new String[array.length()];
                            cityName = new String[array.length()];

                            for (int a = 0; a < array.length(); a++) {
                                JSONObject object = array.getJSONObject(a);

                                String id = serverResponseParser.getkeyValue_Str(object, "Id");
                                String name = serverResponseParser.getkeyValue_Str(object, "Name");

                                cityId[a] = id;
                                cityName[a] = name;
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }
                    } else {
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

            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            queue.add(jsonObjReq);
        } else {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both ids go into the path, state first, then city. A successful reply fills areaId, areaName
     * and areaPincode together, so one index gives an area's id, name and pincode.
     */
    private void getAreaThread(String stateId, String cityId) {
        if (connectionManager.checkInternetConnection(mContext)) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Please wait...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            String url = "https://www.servicehost.example/SERVOMAX/Service.svc/GetAllAreaByStateAndCity/"+stateId+"/"+cityId;

            StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("Response------------------------" + response);

                    if (response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")) {
                        try {
                            JSONArray array = new JSONArray(response);

                            // All three arrays share the reply length, so a picker index always
                            // fits each of them.
                            areaId = new String[array.length()];
                            areaName = new String[array.length()];
                            areaPincode = new String[array.length()];

                            for (int a = 0; a < array.length(); a++) {
                                JSONObject object = array.getJSONObject(a);

                                String id = serverResponseParser.getkeyValue_Str(object, "Id");
                                String name = serverResponseParser.getkeyValue_Str(object, "Name");
                                String pincode = serverResponseParser.getkeyValue_Str(object, "Pincode");

                                areaId[a] = id;
                                areaName[a] = name;
                                areaPincode[a] = pincode;
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }
                    } else {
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

            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            queue.add(jsonObjReq);
        } else {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the outer customerArr live, so the row count and contents follow whatever the list
     * holds when the ListView asks. getItem and getItemId both return the position itself; the
     * click handler reads the customer from customerArr.get(position).
     */
    public class customerAdapter extends BaseAdapter {
        private Activity activity;

        public customerAdapter(Activity a) {
            activity = a;
        }

        @Override
        public int getCount() {
            return customerArr.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated and its fonts set only when no recycled view is offered. A
            // recycled view brings back its holder through the tag, which skips the view lookups.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.view_customer, null);

                holder = new ViewHolder();
                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txt_mobile = (TextView) convertView.findViewById(R.id.txt_mobile);
                holder.txt_city = (TextView) convertView.findViewById(R.id.txt_city);
                holder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);

                holder.txt_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_city.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_address.setTypeface(fontManager.getTypeFaceComforttaRegular());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Concatenating with an empty string turns a null field into the text null rather than
            // throwing. The city line joins area and city, so area Area1 in city City1 shows as
            // Area1, City1.
            holder.txt_name.setText(""+customerArr.get(position).getName());
            holder.txt_mobile.setText(""+customerArr.get(position).getMobile());
            holder.txt_city.setText(""+customerArr.get(position).getArea()+", "+customerArr.get(position).getCity());
            holder.txt_address.setText(""+customerArr.get(position).getAddress());

            return convertView;
        }

        /**
         * Caches the four text views of one row so getView does not search the row again each time
         * it is reused.
         */
        public class ViewHolder {
            public TextView txt_name;
            public TextView txt_mobile;
            public TextView txt_city;
            public TextView txt_address;
        }
    }
}
