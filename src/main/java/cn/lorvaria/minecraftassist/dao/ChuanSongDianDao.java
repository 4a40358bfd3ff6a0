/*
 * Stores named points in the chuansongdian table. Each point has x, y and z coordinates, a time
 * and a dianname, and points are grouped by a name column. A static DBHelper shared by all
 * instances is initialised by the first constructor. The query uses getDataBase(1) and writes use
 * getDataBase(2), each call runs in one transaction, and exceptions are caught inside the method.
 */
package cn.lorvaria.minecraftassist.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.minecraftassist.data.ChuanSongData;

import java.util.ArrayList;
import java.util.List;

public class ChuanSongDianDao {

	private static DBHelper openHelper;
	private final Context context;

	private static ChuanSongDianDao downFileDao;

	public ChuanSongDianDao(Context context) {
		this.context = context;
		if (openHelper == null) {
			// 必须先初始化
			DBHelper.init(context);
			openHelper = DBHelper.getInstance();
		}

	}

	public static ChuanSongDianDao getInstance(Context context) {
		if (downFileDao == null) {
			downFileDao = new ChuanSongDianDao(context);
		}
		return downFileDao;

	}

	@SuppressLint("NewApi")
	public List<ChuanSongData> getDownloadedInstallData(String name) {
		List<ChuanSongData> list = new ArrayList<ChuanSongData>();
		try {
			SQLiteDatabase sd = openHelper.getDataBase(1);
			sd.beginTransaction();
			Cursor cs = sd.rawQuery("select id, x, y, z, time,name,dianname from chuansongdian where name=? order by id desc" , new String[]{name}
					);
			while (cs.moveToNext()) {
				ChuanSongData data = new ChuanSongData();
				data.setId(cs.getInt(cs.getColumnIndex("id")));
				data.setX(cs.getFloat(cs.getColumnIndex("x")));
				data.setY(cs.getFloat(cs.getColumnIndex("y")));
				data.setZ(cs.getFloat(cs.getColumnIndex("z")));
				// time is read as a long, and the coordinates as floats.
				data.setTime(cs.getLong(cs.getColumnIndex("time")));
				data.setName(cs.getString(cs.getColumnIndex("name")));
				data.setDianname(cs.getString(cs.getColumnIndex("dianname")));

				list.add(data);
			}
			cs.close();
			sd.setTransactionSuccessful();
			sd.endTransaction();
			openHelper.closeDataBase(1, sd);
		} catch (Exception e) {
			e.toString();
		}

		return list;

	}

	@SuppressLint("NewApi")
	public synchronized void saveChuansongData(ChuanSongData data) {
		try {
			SQLiteDatabase sd = openHelper.getDataBase(2);
			sd.beginTransaction();
			sd.execSQL(
					" insert into chuansongdian(x, y, z, time,name,dianname) values(?,?,?,?,?,?) ",
					new Object[] { data.getX(), data.getY(), data.getZ(),
							data.getTime(), data.getName(), data.getDianname() });
			sd.setTransactionSuccessful();
			sd.endTransaction();
			openHelper.closeDataBase(2, sd);
		} catch (SQLException e) {
			e.toString();
		}
	}

	@SuppressLint("NewApi")
	public synchronized void replaceChuansongData(ChuanSongData data) {
		try {
			SQLiteDatabase sd = openHelper.getDataBase(2);
			sd.beginTransaction();
			sd.execSQL(
					" replace into chuansongdian(x, y, z, time,name,dianname) values(?,?,?,?,?,?) ",
					new Object[] { data.getX(), data.getY(), data.getZ(),
							data.getTime(), data.getName(), data.getDianname() });
			sd.setTransactionSuccessful();
			sd.endTransaction();
			openHelper.closeDataBase(2, sd);
		} catch (SQLException e) {
			e.toString();
		}
	}
	
	/**
	 * Renames one point by id. The statement runs inside try/finally so the transaction is ended
	 * even if the update throws.
	 */
	public synchronized void updateChuansongData(int id , String dianname) {
		try {
			SQLiteDatabase sd = openHelper.getDataBase(2);
			sd.beginTransaction();
			try {
				sd.execSQL(
						"update chuansongdian set dianname = ? where id = ? ",
						new Object[] { dianname, id+"" });
				sd.setTransactionSuccessful();
			} finally {
				sd.endTransaction();
			}
			openHelper.closeDataBase(2, sd);

		} catch (SQLException e) {
			e.toString();
		}
	}
	
}
