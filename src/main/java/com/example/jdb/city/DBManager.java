/*
 * Gives read-only access to a bundled database. openDatabase copies the raw resource into the
 * app's database path the first time, then opens the file. getDatabase returns null until
 * openDatabase has run, and closeDatabase needs an open database.
 */
package com.example.jdb.city;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.jdb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 城市数据库管理：第一次使用时把res/raw/city复制到应用的数据库目录，然后打开它。
 * 表province(code, name)、city(code, name, pcode)、district(code, name, pcode)，
 * 第3列name是GBK编码的字节。
 */
public class DBManager {

	/**
	 * Copy chunk size in bytes.
	 */
	private final int BUFFER_SIZE = 1024;
	public static final String DB_NAME = "city.db";// 复制出来的数据库文件名
	private SQLiteDatabase database;
	private Context context;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File dbFile = context.getDatabasePath(DB_NAME);
		// The copy happens only when no file exists, so once a copy is present a changed raw
		// resource is not copied again.
		if (!dbFile.exists()) {
			copyDatabase(dbFile);
		}
		// The database is opened read-only, so any write through getDatabase throws.
		database = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * 把raw中的数据库复制到数据库目录
	 */
	private void copyDatabase(File dbFile) {
		// The databases directory may not exist yet on a fresh install, and FileOutputStream would
		// fail without it.
		dbFile.getParentFile().mkdirs();
		try {
			InputStream is = context.getResources().openRawResource(R.raw.city);
			FileOutputStream fos = new FileOutputStream(dbFile);
			byte[] buffer = new byte[BUFFER_SIZE];
			int count;
			// read returns -1 at the end of the stream, which ends the loop; every positive count
			// is written out whole.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		// This throws NullPointerException if openDatabase was never called.
		database.close();
	}
}
