/*
 * Logger built on android.util.Log. Each instance stores one class, and that class's simple name
 * becomes the tag of every message. Each level method forwards to the matching Log call. All
 * output is gated by the constant LOG, which is true, so every call logs.
 */
package com.norrovan.ma.yxy.qiater.log;

import android.util.Log;

public class Logger extends BaseLogger {
	private Class<?> mclass;
	/**
	 * Compile-time switch: when false, every method here returns without logging anything.
	 */
	private static final boolean LOG = true;

	public Logger(Class<?> clazz) {
		mclass = clazz;
	}

	/**
	 * Builds a new Logger on every call; instances are not cached.
	 */
	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz);
	}

	@Override
	public void error(String msg) {
		if (LOG) {
			// mclass.getSimpleName() throws NullPointerException here, and in every other method,
			// if the logger was built with a null class.
			Log.e(mclass.getSimpleName(), msg);
		}
	}

	@Override
	public void error(String msg, Exception excepiton) {
		if (LOG) {
			Log.e(mclass.getSimpleName(), msg, excepiton);
		}
	}

	@Override
	public void warn(String msg) {
		if (LOG) {
			Log.w(mclass.getSimpleName(), msg);
		}
	}

	@Override
	public void info(String msg) {
		if (LOG) {
			Log.i(mclass.getSimpleName(), msg);
		}
	}

	@Override
	public void debug(String msg) {
		if (LOG) {
			Log.d(mclass.getSimpleName(), msg);
		}
	}
	/**
	 * Verbose level, which exists only on this subclass and is not declared in BaseLogger.
	 */
	public void verbos(String msg) {
		if (LOG) {
			Log.v(mclass.getSimpleName(), msg);
		}
	}
}
