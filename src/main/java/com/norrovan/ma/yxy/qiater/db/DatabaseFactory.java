package com.norrovan.ma.yxy.qiater.db;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/*** 供数据库DAO调用的对于所有数据库的唯一访问点 */
public class DatabaseFactory extends Application {

	private static DBOpenHelper dh = null;

	private static Context context = null;

	private static SQLiteDatabase db = null;

	/**
	 * 第一次使用DatabaseFactory前必须调用一次，否则会抛出运行时异常
	 * 
	 * @param cont 保存该配置文件的上下文
	 */
	public static void setContext(Context cont) {
		context = cont;
	}

	/***
	 * 每次使用DatabaseFactory的时候调用这个方法
	 * 尽量避免重复打开数据库，这能造成数据库性能的严重下降
	 * 
	 * @return 封装了数据库的SQLiteDatabase实例
	 */
	public static SQLiteDatabase getDBInstance() {
		// Helper and database are opened once and shared; later calls return the same handle until
		// close resets both to null.
		if (dh == null) {
			// setContext must run before the first call; otherwise this throws with no message.
			if (context == null)
				throw new RuntimeException();
			dh = new DBOpenHelper(context, DBOpenHelper.name);
			db = dh.getWritableDatabase();
		}
		return db;
	}

	/**
	 * Invoke this method immediately once leaving the app.
	 */
	public static void close() {
		// Closing the database before the helper and nulling both lets the next getDBInstance
		// reopen from scratch.
		if (db != null) {
			db.close();
			db = null;
			closeDao();
		}
		if (dh != null) {
			dh.close();
			dh = null;
		}
	}

	/**
	 * Releases data access objects; currently there are none.
	 */
	public static void closeDao() {

	}
}
