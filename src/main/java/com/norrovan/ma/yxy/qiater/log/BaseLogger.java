/*
 * Abstract logging contract with error, warn, info and debug methods that each take a message,
 * plus an error overload that also carries an exception.
 */
package com.norrovan.ma.yxy.qiater.log;

public abstract class BaseLogger {

	public abstract void error(String msg);

	public abstract void error(String msg, Exception excepiton);

	public abstract void warn(String msg);

	public abstract void info(String msg);

	public abstract void debug(String msg);

}
