/*
 * Event with one public boolean, requestJoinCityFlag, also reached through a getter and setter; a
 * new instance starts with it false.
 */
package com.norrovan.ma.yxy.qiater.utils.otto;

/**
 * @Description:Index页面有关EVENT
 */
public class TCHMainFragmentEvent extends BaseBusEvent {
	
	
	// 取消 进入加入城市按钮 flag
	public boolean requestJoinCityFlag;

	public TCHMainFragmentEvent() {
	}

	public boolean getRequestJoinCityFlag() {
		return requestJoinCityFlag;
	}

	public void setRequestJoinCityFlag(boolean requestJoinCityFlag) {
		this.requestJoinCityFlag = requestJoinCityFlag;
	}
}
