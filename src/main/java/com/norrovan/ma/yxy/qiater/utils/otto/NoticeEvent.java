/*
 * Event carrying one public flag on whether an unread count may be refreshed; it is false when
 * built without arguments.
 */
package com.norrovan.ma.yxy.qiater.utils.otto;

/**
 * @Description:通知
 */
public class NoticeEvent extends BaseBusEvent {

    public boolean canRefreshUnreadcount;

    public NoticeEvent() {
    }

    public NoticeEvent(boolean canRefreshUnreadcount) {
    	this.canRefreshUnreadcount = canRefreshUnreadcount;
    }
}
