/*
 * Reads and writes the adverdata table, and reads the collect table by aid, through a DBHelper
 * shared by all instances. Each method opens a database with getDataBase (1 for reads, 2 for
 * writes), does its work inside a transaction, then hands the database back with closeDataBase
 * using the same number. Exceptions are caught inside each method, so queries return whatever list
 * was built, possibly empty, and writes give the caller no failure signal.
 */
package cn.lorvaria.minecraftassist.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.minecraftassist.data.CollectData;
import cn.lorvaria.minecraftassist.data.GGData;
import cn.lorvaria.minecraftassist.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AddDataDao {

	/**
	 * Static and shared by all instances; set by the first constructor, which initialises DBHelper
	 * with that Context before fetching it.
	 */
	private static DBHelper openHelper;
	private final Context context;

	/**
	 * Created on the first getInstance call and returned after that; Context arguments on later
	 * calls are ignored.
	 */
	private static AddDataDao collectDao;

	public AddDataDao(Context context) {
		this.context = context;
		if (openHelper == null) {
			// 必须先初始化
			DBHelper.init(context);
			openHelper = DBHelper.getInstance();
		}

	}

	public static AddDataDao getInstance(Context context) {
		if (collectDao == null) {
			collectDao = new AddDataDao(context);
		}
		return collectDao;

	}

	@SuppressLint("NewApi")
	public List<GGData> getCollectList(String litpic) {
		List<GGData> list = new ArrayList<GGData>();
		try {
			SQLiteDatabase sd = openHelper.getDataBase(1);
			sd.beginTransaction();
			// litpic is bound as a parameter, so the value is matched literally.
			Cursor cs = sd.rawQuery("select aid, url, litpic, name, token,status from adverdata where litpic=?" , new String[]{litpic});
			while (cs.moveToNext()) {
				GGData data = new GGData();
				data.setAid(cs.getInt(cs.getColumnIndex("aid")));
				data.setUrl(cs.getString(cs.getColumnIndex("url")));
				data.setLitpic(cs.getString(cs.getColumnIndex("litpic")));
				data.setName(cs.getString(cs.getColumnIndex("name")));
				data.setToken(cs.getString(cs.getColumnIndex("token")));
				data.setStatus(cs.getInt(cs.getColumnIndex("status")));
				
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
	public synchronized void saveAdverData(GGData data,int status) {
		try {
			SQLiteDatabase sd = openHelper.getDataBase(2);
			sd.beginTransaction();
			sd.execSQL(
					"replace into adverdata(aid, url, litpic, name, token,status) values(?,?,?,?,?,?) ",
					new Object[] { data.getAid(), data.getUrl(),
							data.getLitpic(),data.getName(),data.getToken(),status });
			sd.setTransactionSuccessful();
			sd.endTransaction();
			openHelper.closeDataBase(2, sd);

		} catch (SQLException e) {
			e.toString();
		}
	}

	/**
	 * Removes every adverdata row with this aid; ending the transaction in finally ends it even if
	 * the statement throws.
	 */
	public void delete (int aid ){
		try {
			SQLiteDatabase sd = openHelper.getDataBase(2);
			sd.beginTransaction();
			try {
				sd.execSQL("delete from adverdata where aid = "+aid);
				sd.setTransactionSuccessful();
			} finally {
				sd.endTransaction();
			}
			openHelper.closeDataBase(2, sd);

		} catch (SQLException e) {
			LogUtil.error(e);
		}
	
	}
	
	
	/**
	 * Reads collect rows with the given aid. The status column is selected but not copied into
	 * CollectData.
	 */
	public List<CollectData> queryCollectData(int aid){
		List<CollectData> list = new ArrayList<CollectData>();
		try {
			SQLiteDatabase sd = openHelper.getDataBase(1);
			sd.beginTransaction();
			Cursor cs = sd.rawQuery("select aid, title, shorttitle, desc, pubdate, litpic, arcurl,status from collect where aid="+aid,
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
