package com.norrovan.ma.yxy.qiater;

import com.norrovan.ma.yxy.qiater.utils.Constants;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import java.util.concurrent.Callable;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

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
		// Without the reset, messages, replies and favourites added by one test would show up in
		// the next.
		server.reset();
		return server;
	}

	/**
	 * Sets up what SplishActivity.onCreate sets up once its signature check passes. The check
	 * stays in force and refuses here; runs and tests begin behind it, from this state.
	 */
	public static void behindSignatureCheck(SplishActivity splash) throws Exception {
		// These names must match SplishActivity's private fields. A rename there fails here with
		// NoSuchFieldException.
		field(splash, "personSp", splash.getSharedPreferences(Constants.PERSON_FILE, 0));
		field(splash, "generalSp", splash.getSharedPreferences(Constants.GENERAL_FILE, 0));
		field(splash, "packageManager", splash.getPackageManager());
	}

	private static void field(Object target, String name, Object value) throws Exception {
		// getDeclaredField looks only at the target's own class, not its superclasses.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/** Waits for the app to start an activity of that class, and returns its intent. */
	public static Intent awaitStarted(final Class<?> activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent next;
				// Drains every started intent. Non-matching ones are consumed and lost, and if
				// several match, the last one wins.
				while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
						started[0] = next;
					}
				}
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Runs the main looper until the condition holds (answers arrive from other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 15 seconds of wall time, not looper time. After that the test fails with an
		// AssertionError.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Runs what other threads posted to the main looper, then sleeps briefly so those
			// threads can progress.
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}
}
