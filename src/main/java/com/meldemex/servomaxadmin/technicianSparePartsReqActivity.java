/*
 * Lets the user pick a spare part from a locally stored list filtered by the text in a search box;
 * tapping a row puts that item in the static spareItemObj and closes the screen. onCreate builds
 * the views and runs a first query, and each later edit to the search box runs another through
 * spareThread. That task reads matching rows from DBAdapter into the shared spareItems list, then
 * posts to the main thread to install a new CustomAdapter over a copy of that list. The two
 * boolean flags turn edits made while a query runs into one follow-up query.
 * getAllSparePartsThread downloads the full list from the server, rewrites the local table with it
 * through mResultListener and shows the result.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.spareItem;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.fontManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class technicianSparePartsReqActivity extends AppCompatActivity
{
    private Activity mContext;
    private TextView txt_title,txt_sr_no,txt_item_name,txt_best_price;
    private LinearLayout ly_back;
    private RecyclerView rv_spare_parts;
    private RecyclerView.LayoutManager mLayoutManager;
    private EditText edt_name;
    /**
     * Built when the activity object is constructed; each reader or writer below opens it before
     * use and closes it after.
     */
    private DBAdapter db = new DBAdapter(this);
    /**
     * Shared by loadSpareParts on the background thread and by mResultListener on the main thread;
     * both clear it before refilling it.
     */
    private ArrayList<spareItem> spareItems = new ArrayList<>();
    /**
     * isSpareSearching stays true from searchSparePart until the posted runnable has set the new
     * adapter; isPendingSearching records that the text changed during that window.
     */
    private boolean isSpareSearching=false,isPendingSearching=false;
    private ProgressDialog mDialog;
    /**
     * Static, so it outlives this activity instance; it is set to the tapped item just before
     * finish().
     */
    public static spareItem spareItemObj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_spare_parts_req);
        mContext=this;
        initViews();
        // The first query runs with the search box still empty, so it reads whatever getSpareParts
        // returns for an empty key.
        searchSparePart();
    }
    private void initViews()
    {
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
        txt_sr_no = (TextView)findViewById(R.id.txt_sr_no);
        txt_item_name = (TextView)findViewById(R.id.txt_item_name);
        txt_best_price = (TextView)findViewById(R.id.txt_best_price);
        rv_spare_parts = (RecyclerView) findViewById(R.id.rv_spare_parts);
        mLayoutManager = new LinearLayoutManager(mContext);
        rv_spare_parts.setLayoutManager(mLayoutManager);
        edt_name = (EditText)findViewById(R.id.edt_name);
        edt_name.addTextChangedListener(watcher());
        setupFont();
    }
    private void setupFont()
    {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_sr_no.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_item_name.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_best_price.setTypeface(fontManager.getTypeFaceComforttaBold());
        edt_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    private TextWatcher watcher() {
        return new TextWatcher() {

            // An edit starts a query. If one is already running, the pending flag makes that
            // query start another when it finishes, so only one query fills spareItems at a time.
            public void afterTextChanged(Editable s) {
                if(isSpareSearching){
                    isPendingSearching=true; }
                else searchSparePart();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        };
    }
    /**
     * The flag is set before the task is queued, so an edit that lands before the task even starts
     * is marked pending rather than starting a second task.
     */
    private void searchSparePart(){
        isSpareSearching=true;
        new spareThread().execute();
    }
    public class spareThread extends AsyncTask<Object, String, Void>
    {
        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(Object... params)
        {
            // This calls the class's own no-argument onPostExecute, not the AsyncTask callback,
            // which is not overridden. loadSpareParts always returns true, so this always runs,
            // still on the background thread.
            if (loadSpareParts())
            { onPostExecute();
            }
            return null;
        }

        protected void onProgressUpdate(String progress)
        {
        }

        /**
         * Called from doInBackground, so the view work is posted to the main looper; RecyclerView
         * must be changed on the main thread.
         */
        protected void onPostExecute()
        {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run()
                {
                    CustomAdapter mAdapter = new CustomAdapter(spareItems);
                    rv_spare_parts.setAdapter(mAdapter);
                    // The flag is cleared only after the adapter is set, so an edit made during
                    // the query is still seen as pending. For example, if "a" starts a query and
                    // "b" and "c" arrive before it ends, both only set the pending flag, and one
                    // more query then reads "abc".
                    isSpareSearching=false;
                    if(isPendingSearching){
                        isPendingSearching=false;
                        searchSparePart(); }
                }
            });
        }

        /**
         * Clears spareItems, then refills it from the cursor for the trimmed search text. Any
         * exception is printed and the method still returns true, so the list shown is whatever
         * was added before the failure.
         */
        private boolean loadSpareParts()
        {
            try {
                String spareKey = edt_name.getText().toString().trim();
                db.open();
                spareItems.clear();
                Cursor cSpareParts = db.getSpareParts(spareKey);
                int spareCount = cSpareParts.getCount();
                // Each row is read by position, with columns looked up by the names "spareId" and
                // "name".
                for (int index = 0; index < spareCount; index++)
                {
                    cSpareParts.moveToPosition(index);
                    int spareId = cSpareParts.getInt(cSpareParts.getColumnIndex("spareId"));
                    String name = cSpareParts.getString(cSpareParts.getColumnIndex("name"));
                    spareItem mItemObj = new spareItem();
                    mItemObj.setId(spareId);
                    mItemObj.setName(name);
                    spareItems.add(mItemObj);
                }
                cSpareParts.close();
                db.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }
    }
    /**
     * Returns with a toast when there is no connection, before any dialog is shown. Otherwise it
     * shows a progress dialog that a touch outside cannot cancel and starts serverThread with an
     * empty parameter list; the reply arrives in mResultListener.
     */
    private void getAllSparePartsThread(){
        if (!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return; }
        ArrayList<serverKeyValue> params = new ArrayList<>();
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        new serverThread("https://www.service-host.example/app/Service.svc/GetAllSpareparts", params, false,mResultListener).execute();
    }
    /**
     * Posts to the main looper so the database writes, toasts and adapter change run on the main
     * thread. deleteSpareParts and the list clear run before the response is checked, so a
     * response that fails the check leaves both empty and keeps the previous adapter.
     */
    serverResultListener mResultListener = new serverResultListener()
    {
        @Override
        public void onComplete(final String result)
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                public void run()
                {
                    System.out.println("result+++++"+result);
                    try
                    {
                        db.open();
                        db.deleteSpareParts();
                        spareItems.clear();
                        // Only text that starts with '[' and ends with ']' is parsed; null, an
                        // empty string or an object such as "{...}" goes straight to the error
                        // toast.
                        if(result!=null&&result.length()>0&&result.startsWith("[")&&result.endsWith("]")){
                            try {
                                JSONArray arrData = new JSONArray(result);
                                for (int i=0;i<arrData.length();i++){
                                    JSONObject objData = arrData.getJSONObject(i);
                                    int  spareId = serverResponseParser.getkeyValue_Int(objData,"Id");
                                    String name  = serverResponseParser.getkeyValue_Str(objData,"Name");
                                    // A database error on one row skips only that row; it is
                                    // neither kept in the list nor ends the loop.
                                    try {
                                        db.addSparePart(spareId,name);
                                        spareItem mItemObj = new spareItem();
                                        mItemObj.setId(spareId);
                                        mItemObj.setName(name);
                                        spareItems.add(mItemObj);
                                    }
                                    catch (SQLException  e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            catch (JSONException e){
                                e.printStackTrace();
                                Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_SHORT).show();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_SHORT).show();
                            }
                            CustomAdapter mAdapter = new CustomAdapter(spareItems);
                            rv_spare_parts.setAdapter(mAdapter);
                        }else{
                            Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_SHORT).show();
                        }
                        db.close();
                    }
                    catch (SQLException e)
                    {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed on every path through the runnable, and nulling it
                    // makes a later check skip it.
                    if (mDialog != null&&mDialog.isShowing())
                    {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }
    };
    /**
     * Copies the list it is given, so a later clear of the activity's spareItems by the next query
     * does not change the rows on screen.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.myViewHolder> {
        private ArrayList<spareItem> spareItems = new ArrayList<>();
        public class myViewHolder extends RecyclerView.ViewHolder {
            TextView txt_name,txt_id,txt_price;
            public myViewHolder(View view) {
                super(view);
                txt_name = (TextView) view.findViewById(R.id.txt_name);
            }
        }
        public CustomAdapter(ArrayList<spareItem> spareItems){
            this.spareItems.clear();
            this.spareItems.addAll(spareItems);
        }

        @Override
        public int getItemCount() {
            return this.spareItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_spare_parts_req, null);
            return new myViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(myViewHolder holder, int position)
        {
            holder.txt_name.setText(spareItems.get(position).getName());
            holder.txt_name.setTypeface(fontManager.getTypeFaceComforttaBold());
            // The row position is kept in the view tag and read back on click by turning it into
            // text and parsing it, e.g. tag 3 becomes "3" and then index 3.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    int modelPosition = Integer.parseInt(""+view.getTag());
                    spareItemObj=spareItems.get(modelPosition);
                    finish();
                }
            });
        }
    }
}
