/*
 * Manages the collect table of saved articles: list all, add one, delete by aid and look up by
 * aid, each mapped to CollectData. One static DBHelper is shared by all instances and initialised
 * by the first constructor. Reads use getDataBase(1) and writes use getDataBase(2), and each
 * operation runs in a transaction before the database is handed back through closeDataBase with
 * the same number. When a query fails, the list built so far is returned.
 */
package cn.lorvaria.minecraftassist.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.minecraftassist.data.CollectData;
import cn.lorvaria.minecraftassist.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectDao {

	/**
	 * Static and shared by all instances; set only when null, by the first constructor.
	 */
	private static DBHelper openHelper;
	private final Context context;

	/**
	 * Created on the first getInstance call and returned after that; Context arguments on later
	 * calls are ignored.
	 */
	private static CollectDao collectDao;

	public CollectDao(Context context) {
		this.context = context;
		if (openHelper == null) {
			// 必须先初始化
			DBHelper.init(context);
			openHelper = DBHelper.getInstance();
		}

	}

	public static CollectDao getInstance(Context context) {
		if (collectDao == null) {
			collectDao = new CollectDao(context);
		}
		return collectDao;

	}

	@SuppressLint("NewApi")
	public List<CollectData> getCollectList() {
		List<CollectData> list = new ArrayList<CollectData>();
		try {
			SQLiteDatabase sd = openHelper.getDataBase(1);
			sd.beginTransaction();
			Cursor cs = sd.rawQuery(
					"select aid, title, shorttitle, desc, pubdate, litpic, arcurl from collect ",
					new String[] {});
			while (cs.moveToNext()) {
				CollectData data = new CollectData();
				data.setAid(cs.getInt(cs.getColumnIndex("aid")));
				data.setTitle(cs.getString(cs.getColumnIndex("title")));
				data.setShortTitle(cs.getString(cs.getColumnIndex("shorttitle")));
				data.setDesc(cs.getString(cs.getColumnIndex("desc")));
				data.setPubdate(cs.getString(cs.getColumnIndex("pubdate")));
				data.setLitpic(cs.getString(cs.getColumnIndex("litpic")));
				data.setArcurl(cs.getString(cs.getColumnIndex("arcurl")));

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
	public synchronized void saveCollectData(CollectData data) {
		try {
			SQLiteDatabase sd = openHelper.getDataBase(2);
			sd.beginTransaction();
			try {
			sd.execSQL(
					"insert into collect(aid, title, shorttitle, desc, pubdate, litpic, arcurl) values(?,?,?,?,?,?,?) ",
					new Object[] { data.getAid(), data.getTitle(),
							data.getShortTitle(), data.getDesc(),
							data.getPubdate(), data.getLitpic(),
							data.getArcurl() });
			sd.setTransactionSuccessful();
			} finally {
				sd.endTransaction();
				openHelper.closeDataBase(2, sd);
			}
		} catch (SQLException e) {
			e.toString();
		}
	}

	/**
	 * Deletes all collect rows with this aid; matching no rows is not an error.
	 */
	public void delete (int aid ){
		try {
			SQLiteDatabase sd = openHelper.getDataBase(2);
			sd.beginTransaction();
			try {
				sd.execSQL("delete from collect where aid = "+aid);
				sd.setTransactionSuccessful();
			} finally {
				sd.endTransaction();
				openHelper.closeDataBase(2, sd);
			}

		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}
	
	
	/**
	 * Returns the collect rows matching aid; an empty list means no row has this aid or the query
	 * failed.
	 */
	public List<CollectData> queryCollectData(int aid){
		List<CollectData> list = new ArrayList<CollectData>();
		try {
			SQLiteDatabase sd = openHelper.getDataBase(1);
			sd.beginTransaction();
			Cursor cs = sd.rawQuery(
							"select aid, title, shorttitle, desc, pubdate, litpic, arcurl from collect where aid="+aid,
							new String[]{});
			while (cs.moveToNext()) {
				CollectData data = new CollectData();
				data.setAid(cs.getInt(cs.getColumnIndex("aid")));
				data.setTitle(cs.getString(cs.getColumnIndex("title")));
				data.setShortTitle(cs.getString(cs.getColumnIndex("shorttitle")));
				data.setDesc(cs.getString(cs.getColumnIndex("desc")));
				data.setPubdate(cs.getString(cs.getColumnIndex("pubdate")));
				data.setLitpic(cs.getString(cs.getColumnIndex("litpic")));
				data.setArcurl(cs.getString(cs.getColumnIndex("arcurl")));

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
}
