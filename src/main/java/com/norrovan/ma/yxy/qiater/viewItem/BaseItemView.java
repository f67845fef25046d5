/*
 * Contract for item views: bind data, and hand back the object an adapter stores as the view tag.
 */
package com.norrovan.ma.yxy.qiater.viewItem;

public interface BaseItemView {
	
	public void setData();
	
	public Object getViewTag();
}
