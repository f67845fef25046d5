package com.norrovan.ma.yxy.qiater.business;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

/**
 * Implemented by the UI side; T is the parsed model type handed to the success callbacks.
 */
public interface ResponseListener<T extends ResultDto>{
	
	/**
	 * 该方法由网络请求任务类回调
	 */
	public void onResponseStart(int taskType);
	/**
	 * 该方法由上面层请求任务类回调
	 * @param taskType 后台任务类别，具体见TaskType类
	 * @param responseObj 解析返回内容后的Object
	 * @param responseContent 请求返回内容
	 */
	public void onResponseSuccess(int taskType,T responseObj, String responseContent);
	
	/**
	 * 该方法由上面层请求任务类回调
	 * @param httpStatusCode	HTTP状态码
	 * @param taskType 后台任务类别，具体见TaskType类
	 * @param responseObj 解析返回内容后的Object
	 * @param responseContent 请求返回内容
	 */
	public void onResponseSuccess(int httpStatusCode,int taskType,T responseObj, String responseContent);
	/**
	 * 该方法由上面层请求任务类回调
	 * @param taskType 后台任务类别，具体见TaskType类
	 * @param errContent 错误消息
	 */
	public  void onResponseFailure(int taskType,String errContent);
	
	/**
	 * 该方法由上面层请求任务类回调
	 * @param httpStatusCode	HTTP状态码
	 * @param taskType 后台任务类别，具体见TaskType类
	 * @param errContent 错误消息
	 */
	public  void onResponseFailure(int httpStatusCode,int taskType,String errContent);
	
	/**
	 * 该方法由网络请求任务类回调,
	 * 注意：大部分情况下该方法里面不要写任何代码，除非真得需要
	 */
	public void onResponseFinish(int taskType);
	
	
}
