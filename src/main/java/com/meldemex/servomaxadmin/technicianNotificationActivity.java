/*
 * Fetches and shows the alerts for the user whose id is stored under PrefHelper.PREF_KEY_ID.
 * onCreate reads that id and binds the views. getNotificationThread then checks connectivity,
 * shows a progress dialog and requests GET_NOTIFICATION_API with the id appended as a path
 * segment. mResultListener handles the reply on the main thread, fills the parallel lists messages
 * and dates, and then shows either notificationAdapter or the empty message.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.server.serverApis;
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
 * Lists the signed-in user's alerts (GetAlerts), each as its message and date.
 */
public class technicianNotificationActivity extends AppCompatActivity {

    private Activity mContext;
    private ProgressDialog mDialog;
    /**
     * Read once in onCreate; if nothing is stored it stays "", and the request path then ends in a
     * bare slash.
     */
    private String userId = "";
    /**
     * messages and dates are parallel: index i in each comes from the same JSON object, and the
     * adapter reads both at one position.
     */
    private ArrayList<String> messages = new ArrayList<>();
    private ArrayList<String> dates = new ArrayList<>();

    private TextView txt_title, txt_no_result_found;
    private LinearLayout ly_back;
    private ListView lv_notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_notification);
        mContext = this;
        // PrefHelper.init must have run before this, because getString reads the static
        // SharedPreferences that init sets.
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        // Views are bound before the request starts so the reply handler can use them.
        initViews();
        getNotificationThread();
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Notification");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);
        lv_notification = (ListView) findViewById(R.id.lv_notification);

        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    private void getNotificationThread() {
        // When offline, a toast is shown and nothing else happens: no dialog and no request.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Kept in mDialog so the reply handler can dismiss it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The user id is part of the URL path; for example, id 42 gives GET_NOTIFICATION_API +
        // "/42". No body parameters are sent.
        new serverThread(serverApis.GET_NOTIFICATION_API + "/" + userId, new ArrayList<serverKeyValue>(), false,
                mResultListener).execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // View updates are posted to the main looper so they run on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // Both lists are cleared together so they stay the same length.
                    messages.clear();
                    dates.clear();

                    // Only an array-shaped body is parsed; any other body shows a toast and leaves
                    // the list and empty-text visibility unchanged.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray mArray = new JSONArray(result);
                            for (int i = 0; i < mArray.length(); i++) {
                                JSONObject jObj = mArray.getJSONObject(i);
                                // Message and Date are added in the same iteration, so the two
                                // lists grow in step.
                                messages.add(serverResponseParser.getkeyValue_Str(jObj, "Message"));
                                dates.add(serverResponseParser.getkeyValue_Str(jObj, "Date"));
                            }
                        } catch (JSONException e) {
                            // A parse error keeps the rows read so far and shows a toast; the
                            // visibility switch below still runs.
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_SHORT).show();
                        }
                        // With at least one message, the list is shown with a new adapter;
                        // otherwise the empty text takes its place.
                        if (messages.size() > 0) {
                            txt_no_result_found.setVisibility(View.GONE);
                            lv_notification.setVisibility(View.VISIBLE);
                            lv_notification.setAdapter(new notificationAdapter());
                        } else {
                            txt_no_result_found.setVisibility(View.VISIBLE);
                            lv_notification.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /** Rows are drawn straight from the activity's messages and dates. */
    public class notificationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from messages alone, which works because dates is always filled
            // alongside it.
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the message text of the row.
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against the parent without attaching to it, so the row's layout params
                // apply; recycled rows are reused as they are.
                convertView = getLayoutInflater().inflate(R.layout.view_notification, parent, false);
            }
            // Views are looked up and the typefaces set on every bind, because no holder is cached
            // in the row.
            TextView txt_message = (TextView) convertView.findViewById(R.id.txt_message);
            TextView txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            txt_message.setTypeface(fontManager.getTypeFaceComforttaRegular());
            txt_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
            txt_message.setText(messages.get(position));
            txt_date.setText(dates.get(position));
            return convertView;
        }
    }
}
