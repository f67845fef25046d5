/*
 * Divider row for a list: inflates a fixed layout into itself and keeps references to its line and
 * description text views in a holder. A recycled view's tag may supply the holder, which is then
 * rebound to this view's own children. getViewTag returns the holder so an adapter can store it as
 * the tag. setData does nothing, so the row shows whatever the layout itself defines.
 */
package com.norrovan.ma.yxy.qiater.viewItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;

public class DeviderItemView extends RelativeLayout implements BaseItemView{
    private ViewHolder viewHolder;
    Context context;
    
    public DeviderItemView(Context context) {
        super(context);
        initViews(context,null);
    }
    
	public DeviderItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context,null);
	}

	public DeviderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context,null);
	}
	
	public DeviderItemView(Context context, View convertView) {
		super(context);
		initViews(context, convertView);
	}
	
	/**
	 * Inflation has to come before the findViewById calls, because the children exist only once
	 * the layout is attached to this view.
	 */
	private void initViews(Context context, View convertView) {
		LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_devider, this);
		
		if (viewHolder == null) {
			if (convertView != null && convertView.getTag() != null) {
				this.viewHolder = (ViewHolder) convertView.getTag();
			} else {
				this.viewHolder = new ViewHolder();
			}
		}
		
		viewHolder.devider_line = (TextView) findViewById(R.id.devider_line);
		viewHolder.devider_description = (TextView) findViewById(R.id.devider_description);
	}
	
	public class ViewHolder {
		TextView devider_line;
		TextView devider_description;
	}

	@Override
	public void setData() {
		
	}

	@Override
	public Object getViewTag() {
		return viewHolder;
	}
}
