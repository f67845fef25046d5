/*
 * Base adapter for one section of a sectioned list; subclasses supply a header view and header
 * item, and may override the click hook, which does nothing by default.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public abstract class Section extends BaseAdapter {

    public void onItemClick(AdapterView<?> parent, View view, int position,
        int sectionItemPosition, long id) {
    }

    public abstract View getHeaderView(View convertView, ViewGroup parent);

    public abstract Object getHeaderItem();
}
