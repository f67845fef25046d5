/*
 * A callback that receives the tapped view together with its DynamicDto item.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.view.View;

import com.norrovan.ma.yxy.qiater.models.DynamicDto;

public interface NewsIndexClickListener {
	public void onClick(View view, DynamicDto dto);
}
