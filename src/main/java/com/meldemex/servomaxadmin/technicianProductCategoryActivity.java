/*
 * Shows product categories and, for a tapped category, its products, in two lists on one screen.
 * onCreate binds the views and calls getCategoryThread, and tapping a category calls
 * getProductsThread with the matching id. Both go through startRequest, which checks connectivity,
 * shows the shared progress dialog and starts a serverThread whose reply goes to mCategoryListener
 * or mProductListener. Each listener moves to the main thread, calls dismissDialog, refills its
 * own lists and sets a new adapter. productAdapter reads productItems directly.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.productItem;
import com.meldemex.servomaxadmin.server.serverApis;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.fontManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product catalogue: lists the categories (GetProductCategory); tapping one lists its products
 * (GetProductCatalogsByCategory) with name, detail, MRP, SP and image.
 */
public class technicianProductCategoryActivity extends AppCompatActivity {

    private Activity mContext;
    /**
     * Shared by both requests: startRequest replaces it, and dismissDialog closes it and sets it
     * to null.
     */
    private ProgressDialog mDialog;
    /**
     * categoryIds and categoryNames are parallel; the category list shows categoryNames, and the
     * click listener maps the same position into categoryIds.
     */
    private ArrayList<String> categoryIds = new ArrayList<>();
    private ArrayList<String> categoryNames = new ArrayList<>();
    /**
     * Refilled by each product reply, so it holds only the products of the last category whose
     * reply arrived.
     */
    private ArrayList<productItem> productItems = new ArrayList<>();

    private TextView txt_title, txt_category, txt_products, txt_no_result_found;
    private LinearLayout ly_back;
    private ListView lv_category, lv_products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category);
        mContext = this;
        initViews();
        getCategoryThread();
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Product Catalogue");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txt_category = (TextView) findViewById(R.id.txt_category);
        txt_products = (TextView) findViewById(R.id.txt_products);
        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);
        // Hidden at start so the empty text appears only after a product reply with no items.
        txt_no_result_found.setVisibility(View.GONE);

        lv_category = (ListView) findViewById(R.id.lv_category);
        lv_products = (ListView) findViewById(R.id.lv_products);
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i in the category list matches index i in categoryIds, because the
                // adapter's names were filled in the same loop as the ids.
                getProductsThread(categoryIds.get(i));
            }
        });

        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_category.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_products.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    /**
     * Returns false when offline, after a toast and without starting a dialog or request; returns
     * true once the request is started. The callers here ignore the result.
     */
    private boolean startRequest(String url, serverResultListener listener) {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return false;
        }
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        // No body parameters are sent; any id travels in the URL.
        new serverThread(url, new ArrayList<serverKeyValue>(), false, listener).execute();
        return true;
    }

    /**
     * Does nothing when no dialog is showing; after dismissing, it sets the field to null.
     */
    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void getCategoryThread() {
        // Called once, from onCreate.
        startRequest(serverApis.GET_PRODUCT_CATEGORY, mCategoryListener);
    }

    private void getProductsThread(String categoryId) {
        // The category id goes in the path; for example, id 7 gives GET_PRODUCT_CATALOGS + "/7".
        startRequest(serverApis.GET_PRODUCT_CATALOGS + "/" + categoryId, mProductListener);
    }

    serverResultListener mCategoryListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // Posted to the main looper so the list updates run on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    System.out.println("result+++++" + result);
                    // The two lists are cleared together so they stay parallel.
                    categoryIds.clear();
                    categoryNames.clear();
                    // Only an array-shaped body is parsed; any other body shows a toast and sets
                    // no new adapter.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray mArray = new JSONArray(result);
                            for (int i = 0; i < mArray.length(); i++) {
                                JSONObject jObj = mArray.getJSONObject(i);
                                categoryIds.add(serverResponseParser.getkeyValue_Str(jObj, "Id"));
                                categoryNames.add(serverResponseParser.getkeyValue_Str(jObj, "Name"));
                            }
                        } catch (JSONException e) {
                            // A parse error keeps the categories read so far and shows a toast;
                            // the adapter below is still set.
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_SHORT).show();
                        }
                        // Each name is shown in the txt_title view of the view_drawer_item layout.
                        lv_category.setAdapter(new ArrayAdapter<String>(mContext, R.layout.view_drawer_item, R.id.txt_title, categoryNames));
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    serverResultListener mProductListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Uses the same shared dialog as the category request.
                    dismissDialog();
                    System.out.println("result+++++" + result);
                    // Cleared before parsing, so the list holds only products from the latest
                    // reply.
                    productItems.clear();
                    // Same array-shape check as the category reply; a non-array body only shows a
                    // toast.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray mArray = new JSONArray(result);
                            for (int i = 0; i < mArray.length(); i++) {
                                JSONObject jObj = mArray.getJSONObject(i);
                                productItem mItem = new productItem();
                                // Every field is read by key and kept as a string, MRP and SP
                                // included.
                                mItem.setId(serverResponseParser.getkeyValue_Str(jObj, "Id"));
                                mItem.setName(serverResponseParser.getkeyValue_Str(jObj, "Name"));
                                mItem.setDetail(serverResponseParser.getkeyValue_Str(jObj, "Detail"));
                                mItem.setMRP(serverResponseParser.getkeyValue_Str(jObj, "MRP"));
                                mItem.setSP(serverResponseParser.getkeyValue_Str(jObj, "SP"));
                                mItem.setImagePath(serverResponseParser.getkeyValue_Str(jObj, "ImagePath"));
                                productItems.add(mItem);
                            }
                        } catch (JSONException e) {
                            // A parse error keeps the products read so far and shows a toast; the
                            // empty-text check still runs.
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_SHORT).show();
                        }
                        // The empty text appears when the reply held no products; the product list
                        // itself stays visible either way.
                        txt_no_result_found.setVisibility(productItems.size() > 0 ? View.GONE : View.VISIBLE);
                        // A new adapter is built on each reply.
                        lv_products.setAdapter(new productAdapter());
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /** Rows are drawn straight from the activity's productItems. */
    public class productAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is the current size of productItems, shared with the outer activity.
            return productItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the productItem at that position.
            return productItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against the parent without attaching to it; a recycled row is reused as
                // it is.
                convertView = getLayoutInflater().inflate(R.layout.view_product, parent, false);
            }
            productItem mItem = productItems.get(position);
            TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            TextView txt_detail = (TextView) convertView.findViewById(R.id.txt_detail);
            TextView txt_mrp = (TextView) convertView.findViewById(R.id.txt_mrp);
            TextView txt_sp = (TextView) convertView.findViewById(R.id.txt_sp);
            ImageView img_product = (ImageView) convertView.findViewById(R.id.img_product);

            // Typefaces and texts are set on every bind, because no holder is cached in the row.
            txt_name.setTypeface(fontManager.getTypeFaceComforttaBold());
            txt_detail.setTypeface(fontManager.getTypeFaceComforttaRegular());
            txt_mrp.setTypeface(fontManager.getTypeFaceComforttaRegular());
            txt_sp.setTypeface(fontManager.getTypeFaceComforttaRegular());

            txt_name.setText(mItem.getName());
            txt_detail.setText(mItem.getDetail());
            // MRP and SP are shown as received, each after a label and the rupee sign; for
            // example, "499" shows as "MRP ₹ 499".
            txt_mrp.setText("MRP ₹ " + mItem.getMRP());
            txt_sp.setText("SP ₹ " + mItem.getSP());
            // getImagePath must not return null here, since length() is called on it; an empty
            // path skips the image load.
            if (mItem.getImagePath().length() > 0) {
                // The stored path is appended to IMAGE_BASE_API, and Picasso loads the image into
                // this row's ImageView.
                Picasso.with(mContext).load(serverApis.IMAGE_BASE_API + mItem.getImagePath()).into(img_product);
            }
            return convertView;
        }
    }
}
