/*
 * Callback interface that passes the clicked DynamicDto item to whichever listener implements
 * contentClick.
 */
package com.norrovan.ma.yxy.qiater.interfaces;

import com.norrovan.ma.yxy.qiater.models.DynamicDto;

public interface ContentClickListener {
	public void contentClick(DynamicDto dynamic);
}
