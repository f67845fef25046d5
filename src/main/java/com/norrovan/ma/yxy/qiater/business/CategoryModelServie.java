/*
 * Holds service-hall category data for a ModelListener. getCategoryInfo answers from the cache
 * immediately when an entry exists. As a ResponseListener, this object also collects a network
 * response into the same reused ModelMessage: start records taskId, success or failure fills the
 * other fields, and finish delivers the message. Successful raw responses are written back to the
 * cache.
 */
package com.norrovan.ma.yxy.qiater.business;

import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.CategoryCacheUtils;

/**
 * 处理业务逻辑
 */
public class CategoryModelServie implements ResponseListener<ResultDto> {

	/**
	 * Set by getCategoryInfo and read in onResponseFinish. While it is null, finish notifications
	 * go nowhere.
	 */
	private ModelListener listener = null;
	/**
	 * One instance shared by the cache path and every response callback. Each update overwrites
	 * the same object earlier onFinish calls received.
	 */
	private ModelMessage message = new ModelMessage();

	/**
	 * 从缓存获取服务分类
	 * @param callbackListener 结果回调
	 */
	public void getCategoryInfo(ModelListener callbackListener) {
		this.listener = callbackListener;
		
		String cacheData = CategoryCacheUtils.getUrlCache(API.getServiceHallCategory,
				CategoryCacheUtils.CategoryCacheModel.CATEGORY_CACHE_MODEL_ML);
		// On a cache miss nothing is reported here. The listener is still stored, so a later
		// response reaches it through onResponseFinish.
		if (cacheData != null){
			message.talkId = 5002;
			message.success = true;
			message.data = cacheData;
			if(callbackListener != null){
				callbackListener.onFinish(message);
			}
		}
	}

	@Override
	public void onResponseStart(int taskId) {
		message.talkId = taskId;
	}

	@Override
	public void onResponseSuccess(int taskId, ResultDto data, String result) {
		// The raw response text is cached, which is the same form the cache path places in
		// message.data.
		message.success = true;
		message.data = result;
		//缓存数据
		CategoryCacheUtils.setUrlCache(result, API.getServiceHallCategory);
	}
	
	@Override
	public void onResponseFailure(int taskId, String result) {
		message.success = false;
		message.data = result;
	}

	@Override
	public void onResponseFinish(int taskId) {
		//回调接口给外部使用
		if(listener != null){
			listener.onFinish(message);
		}
	}

	/**
	 * Status-code callbacks leave the message untouched, so only the taskId overloads shape what
	 * onFinish delivers.
	 */
	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto data, String content) {
		
	}

	@Override
	public void onResponseFailure(int statusCode, int taskId, String content) {
		
	}

}
