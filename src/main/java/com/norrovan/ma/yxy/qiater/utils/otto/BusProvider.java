/*
 * Holds the single process-wide Otto Bus that every caller shares.
 */
package com.norrovan.ma.yxy.qiater.utils.otto;

import com.squareup.otto.Bus;

/**
 * 全局唯一的事件总线
 */
public final class BusProvider {

	private static final Bus BUS = new Bus();

	public static Bus getInstance() {
		return BUS;
	}

	private BusProvider() {
	}
}
