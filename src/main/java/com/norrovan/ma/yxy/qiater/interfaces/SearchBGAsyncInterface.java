package com.norrovan.ma.yxy.qiater.interfaces;

import android.content.Context;

/***点击搜索按钮时的结果回调*/
public interface SearchBGAsyncInterface {

	/***
	 * 
	 * 需要搜索时的回调
	 * @return 是否需要继续判断
	 */
	boolean newSearch(int position);
	/***点击搜索按钮时的结果回调*/
	void searchSuccessful(Context context);
}
