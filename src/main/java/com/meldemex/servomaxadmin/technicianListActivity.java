/*
 * Shows the technician list fetched from the server in one request started from onCreate.
 * getTechnicianThread checks connectivity, shows a blocking progress dialog and starts a
 * serverThread for GET_TECHNICIAN with no parameters. mResultListener receives the reply, moves to
 * the main thread, dismisses the dialog, rebuilds technicianItems from the JSON array and installs
 * a fresh technicianAdapter. The adapter and the row click listener both read technicianItems by
 * position, so a row's position and its list index name the same technician.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.technicianItem;
import com.meldemex.servomaxadmin.server.serverApis;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.fontManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the technicians; a row opens that technician's tracking history, and the title bar's map
 * control shows all of them on the map.
 */
public class technicianListActivity extends AppCompatActivity {

    /**
     * Kept as an Activity so the dialog, the intents and the adapter's inflater all use this
     * screen as their context.
     */
    private Activity mContext;
    /**
     * Held only while a request is pending; it is set to null after dismissal, so a later reply
     * finds nothing to close.
     */
    private ProgressDialog mDialog;

    private LinearLayout ly_back, ly_map;
    private TextView txt_title, txt_map, txt_no_result_found;
    private ListView lv_technician;

    /**
     * Shared by the row click listener and technicianAdapter; it is cleared and refilled on each
     * server reply.
     */
    private ArrayList<technicianItem> technicianItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_list);

        mContext = this;

        // Views must be bound before the request starts, because the reply handler writes to
        // txt_no_result_found and lv_technician.
        initViews();
        getTechnicianThread();
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Technicians");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_map = (TextView) findViewById(R.id.txt_map);
        ly_map = (LinearLayout) findViewById(R.id.ly_map);
        ly_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map screen with a plain Intent that carries no extras.
                startActivity(new Intent(mContext, adminTrackTechnicianActivity.class));
            }
        });

        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);
        lv_technician = (ListView) findViewById(R.id.lv_technician);
        lv_technician.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes technicianItems directly, which holds because the adapter's
                // getCount and getView read the same list.
                technicianItem item = technicianItems.get(position);
                Intent intent = new Intent(mContext, trackingHistoryActivity.class);
                // Sends id, name and photo under the keys userId, name and photo; the receiving
                // screen must read these same keys.
                intent.putExtra("userId", item.getId());
                intent.putExtra("name", item.getFullName());
                intent.putExtra("photo", item.getPhoto());
                startActivity(intent);
            }
        });

        // Relies on fontManager.init having run earlier, since these getters only return the faces
        // it stored.
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_map.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    private void getTechnicianThread() {
        // When offline, only a toast is shown: no dialog appears and nothing is fetched, so the
        // views keep their inflated state.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Outside touches cannot cancel the dialog, so the screen stays blocked until the reply
        // handler dismisses it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // No body parameters are sent; the reply is delivered to mResultListener.
        new serverThread(serverApis.GET_TECHNICIAN, new ArrayList<serverKeyValue>(), false, mResultListener).execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // View work is posted to the main looper so it runs on the UI thread, whichever thread
            // onComplete is called on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);

                    // Clearing first means a failed or malformed reply leaves an empty list and
                    // the no-result text instead of old rows.
                    technicianItems.clear();
                    // Only a body that starts with [ and ends with ] is parsed; an empty body or
                    // one like {"Message":"..."} goes to the toast branch instead.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray array = new JSONArray(result);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);

                                technicianItem item = new technicianItem();
                                // Each field is read by key through
                                // serverResponseParser.getkeyValue_Str and stored as a string.
                                item.setId(serverResponseParser.getkeyValue_Str(object, "Id"));
                                item.setFullName(serverResponseParser.getkeyValue_Str(object, "FullName"));
                                item.setRegMobile(serverResponseParser.getkeyValue_Str(object, "RegMobile"));
                                item.setPhoto(serverResponseParser.getkeyValue_Str(object, "Photo"));

                                technicianItems.add(item);
                            }
                        } catch (JSONException e) {
                            // A parse error ends the loop but keeps the items added before it; the
                            // visibility check below still runs.
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // Runs for every reply, the error branch included, switching between the list
                    // and the empty message.
                    if (technicianItems.size() > 0) {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_technician.setVisibility(View.VISIBLE);
                    } else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_technician.setVisibility(View.GONE);
                    }
                    // A new adapter is set on each reply instead of notifying the old one.
                    lv_technician.setAdapter(new technicianAdapter(mContext));
                }
            });
        }
    };

    /**
     * An inner class, so it reads the outer technicianItems directly instead of keeping its own
     * copy.
     */
    public class technicianAdapter extends BaseAdapter {

        private Activity activity;

        public technicianAdapter(Activity a) {
            activity = a;
        }

        @Override
        public int getCount() {
            return technicianItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the boxed position, not the technicianItem at that position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row is inflated and wired only when no recycled view is passed in; recycled rows
            // take their ViewHolder back from the tag.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.view_technician, null);

                holder = new ViewHolder();
                holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
                holder.txt_mobile = (TextView) view.findViewById(R.id.txt_mobile);

                // Typefaces are set once per inflated row, not on every bind.
                holder.txt_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());

                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            // Name and mobile are rebound on every call, because a recycled row may still show
            // another technician's text.
            holder.txt_name.setText(technicianItems.get(i).getFullName());
            holder.txt_mobile.setText(technicianItems.get(i).getRegMobile());

            return view;
        }

        /**
         * Caches the two TextViews so that recycled rows skip findViewById.
         */
        public class ViewHolder {
            public TextView txt_name, txt_mobile;
        }
    }
}
