/*
 * Event with one public flag, also reached through a getter and setter; the no-argument
 * constructor leaves it false.
 */
package com.norrovan.ma.yxy.qiater.utils.otto;

public class NewMainActivityEvent extends BaseBusEvent {

	// 关闭当前LocationClient的flag
	public boolean stopLocationClientFlag;

	public NewMainActivityEvent() {
	}

	public boolean isStopLocationClientFlag() {
		return stopLocationClientFlag;
	}

	public void setStopLocationClientFlag(boolean stopLocationClientFlag) {
		this.stopLocationClientFlag = stopLocationClientFlag;
	}
}
