/*
 * Creates and upgrades a SQLite database with one table of failed chat messages, keyed by an
 * integer _id, with message_id, from_uid and failtype required. The file name comes from the
 * constructor, and any version change drops the table and recreates it empty.
 */
package com.norrovan.ma.yxy.qiater.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 失败消息
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private String nameFlag;

	public static final String name = "devsns";// 数据库的名字
	SharedPreferences sp;
	public static final String table_Name = "failChat_table";// 聊天消息记录表
	private static final int version = 1;// 版本

																	// ,需要在表failChat_table增加字段时候,将其值进行自增,这样在下次访问时就会执行回调函数onUpgrade来创建新增字段.

	private final String CREATE_TABLE_CHATMESSAGE_DTO = "CREATE TABLE IF NOT EXISTS "
			+ table_Name
			+ " ( _id INTEGER PRIMARY KEY NOT NULL, message_id VARCHAR(50)"
			+ " NOT NULL, reply_id VARCHAR(50), from_uid VARCHAR(50) NOT NULL,"
			+ " from_useravatar VARCHAR(50), body VARCHAR(50),"
			+ " pic_avatar VARCHAR(50), raw_time VARCHAR(50), failtype VARCHAR NOT NULL)";

	public DBOpenHelper(Context context, String name) {
		super(context, name, null, version);
		nameFlag = name;
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file is first created; IF NOT EXISTS
	 * keeps it harmless if the table is already there.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_CHATMESSAGE_DTO);
	}

	private final String DROP_TABLE_TASKLIST_DTO = "DROP TABLE IF EXISTS "
			+ table_Name;

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored row is lost on upgrade, because the table is dropped before onCreate
		// rebuilds it.
		db.execSQL(DROP_TABLE_TASKLIST_DTO);
		onCreate(db);
	}
}
