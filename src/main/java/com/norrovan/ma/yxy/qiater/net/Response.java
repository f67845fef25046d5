/*
 * Carries the outcome of a network task: a status code, the task id and calling activity, and
 * either one result object or a list. Each constructor fills one of the two and leaves the other
 * null.
 */
package com.norrovan.ma.yxy.qiater.net;

import com.norrovan.ma.yxy.qiater.BaseActivity;

import java.util.List;

public class Response<T> {

	public final static int RESULT_OK = 200;
	
	public final static int RESULT_NUll = 401;
	
	public final static int RESULT_NET_ERROR = 500;
	
	/**
	 * Defaults to 401, so a Response made with the no-argument constructor reports that code until
	 * status is set.
	 */
	public int status = RESULT_NUll;
	
	public BaseActivity clazz;
	public int taskid;
	
	public T result;
	
	public List<T> list;
	
	public Response(){
		
	}
	
	/**
	 * For single-object results; list stays null.
	 */
	public Response(T result,int status){
		this.result = result;
		this.status = status;
	}
	/**
	 * For list results; result stays null.
	 */
	public Response(int status,List<T> list){
		this.status = status;
		this.list = list;
	}
}
