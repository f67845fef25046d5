package com.norrovan.ma.yxy.qiater;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * What the device gives the app under Robolectric: the backend stand-in, and a main looper that
 * runs until an answer has come back.
 */
public final class AppHost {

	private AppHost() {
	}

	/** Starts the stand-in server once per JVM and empties what earlier tests left in it. */
	public static StandInServer server() {
		StandInServer server = StandInServer.start();
		server.reset();
		return server;
	}

	/** Runs the main looper until the condition holds (answers arrive from other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}
}
