/*
 * Single no-argument callback that the implementer fills in with its stick-to-top or refresh
 * action.
 */
package com.norrovan.ma.yxy.qiater.interfaces;

public interface StickToTopOrRefreshInteface {
	public void stickToTopOrRefresh();
}
