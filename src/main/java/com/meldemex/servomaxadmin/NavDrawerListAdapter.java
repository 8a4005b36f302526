/*
 * Feeds the side drawer's ListView one row per entry of the titles array it is given. Each bind
 * inflates view_drawer_item only when no recycled row is passed in, then sets that row's title
 * text and the regular typeface from fontManager.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldemex.servomaxadmin.util.fontManager;

/**
 * Rows of the side drawer: one title each, in the order given.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private Activity mContext;
    private String[] navMenuTitles;

    public NavDrawerListAdapter(Activity context, String[] titles) {
        this.mContext = context;
        this.navMenuTitles = titles;
    }

    @Override
    public int getCount() {
        return navMenuTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return navMenuTitles[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it stays meaningful only while the titles array is
        // left unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row still holds the title of the position it last showed, so the text and
            // typeface below are set again on every call, not only after inflating.
            convertView = mContext.getLayoutInflater().inflate(R.layout.view_drawer_item, null);
        }
        TextView txt_title = (TextView) convertView.findViewById(R.id.txt_title);
        txt_title.setText(navMenuTitles[position]);
        txt_title.setTypeface(fontManager.getTypeFaceComforttaRegular());
        return convertView;
    }
}
