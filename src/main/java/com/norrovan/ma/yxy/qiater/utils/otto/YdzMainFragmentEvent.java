/*
 * Event that carries either a refresh flag or a load status, depending on which constructor is
 * used; the field that is not passed keeps its default.
 */
package com.norrovan.ma.yxy.qiater.utils.otto;

/**
 * @Description:Index页面有关EVENT
 */
public class YdzMainFragmentEvent extends BaseBusEvent {
    
    // 加载Ydz_main_fragment状态 0:正在加载 1:加载完毕
    public static final int LOADING_ONGOING = 0;
    public static final int LOADED = 1;
    
    public int loadYdzMainFragmentStatus;
    
	public boolean refreshFlag;

	public YdzMainFragmentEvent() {
	}
	
	public YdzMainFragmentEvent(boolean refreshFlag) {
		this.refreshFlag = refreshFlag;
	}
	
	/**
	 * The default status 0 equals LOADING_ONGOING, so an event built from a boolean also reads as
	 * loading.
	 */
	public YdzMainFragmentEvent(int loadStatus) {
	    this.loadYdzMainFragmentStatus = loadStatus;
	}
}
