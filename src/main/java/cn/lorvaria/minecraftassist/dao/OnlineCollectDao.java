/*
 * Stores and reads the onlinecollect table, mapping its rows to and from OnlineData objects. Every
 * method borrows a handle from the shared DBHelper with getDataBase, works inside one transaction
 * and hands the handle back with closeDataBase using the same read or write type, so the helper's
 * write flag and read counter stay balanced. Inserts and deletes use write handles and the two
 * list reads use read handles. Exceptions are caught, so callers get an empty or partly filled
 * list, or a silent no-op, instead of a thrown error.
 */
package cn.lorvaria.minecraftassist.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.minecraftassist.data.OnlineData;
import cn.lorvaria.minecraftassist.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OnlineCollectDao {
    private final Context context;
    private static OnlineCollectDao collectDao;
    /**
     * Static and set only on the first constructor call, so every instance shares the helper
     * initialised with the first context.
     */
    private static DBHelper openHelper;

    public OnlineCollectDao(Context context) {
        this.context = context;
        if (openHelper == null) {
            DBHelper.init(context);
            openHelper = DBHelper.getInstance();
        }
    }

    /**
     * Lazily creates one cached instance, and any later context argument is ignored.
     */
    public static OnlineCollectDao getInstance(Context context) {
        if (collectDao == null) {
            collectDao = new OnlineCollectDao(context);
        }
        return collectDao;
    }

    @SuppressLint("NewApi")
    public List<OnlineData> getCollectList() {
        List<OnlineData> fwqlist = new ArrayList<OnlineData>();
        try {
            SQLiteDatabase db = openHelper.getDataBase(DBHelper.ReadDB);
            // The scan runs inside one transaction, so every row comes from the same state of the
            // table.
            db.beginTransaction();
            Cursor cursor = db.rawQuery("select aid, title, pubdate, litpic, type, version from onlinecollect ", new String[]{});
            while (cursor.moveToNext()) {
                OnlineData fwqdata2 = new OnlineData();
                // Every column, including the integer aid, is read as a string.
                fwqdata2.setAid(cursor.getString(cursor.getColumnIndex("aid")));
                fwqdata2.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                fwqdata2.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
                fwqdata2.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
                fwqdata2.setType(cursor.getString(cursor.getColumnIndex("type")));
                fwqdata2.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                fwqlist.add(fwqdata2);
            }
            // Reached only when the loop completes. If anything above throws, the catch returns
            // whatever rows were already added.
            cursor.close();
            db.setTransactionSuccessful();
            db.endTransaction();
            openHelper.closeDataBase(DBHelper.ReadDB, db);
        } catch (Exception e) {
            e.toString();
        }
        return fwqlist;
    }

    @SuppressLint("NewApi")
    public synchronized void saveOnlineData(OnlineData fwqdata) {
        try {
            SQLiteDatabase db = openHelper.getDataBase(DBHelper.WritDB);
            db.beginTransaction();
            try {
                String sql = "insert into onlinecollect(aid, title, pubdate, litpic, type, version) values(?,?,?,?,?,?) ";
                // Values are bound in the same order as the column list. Because aid is the
                // integer primary key, an aid that is already stored makes execSQL throw, so
                // nothing is inserted.
                Object[] bindArgs = {fwqdata.getAid(), fwqdata.getTitle(), fwqdata.getPubdate(), fwqdata.getLitpic(), fwqdata.getType(), fwqdata.getVersion()};
                db.execSQL(sql, bindArgs);
                db.setTransactionSuccessful();
            } finally {
                // In finally, so the transaction ends and the write flag is cleared even when the
                // insert throws. If setTransactionSuccessful was never reached, endTransaction
                // rolls the insert back.
                db.endTransaction();
                openHelper.closeDataBase(DBHelper.WritDB, db);
            }
        } catch (SQLException e) {
            e.toString();
        }
    }

    /**
     * delete
     */
    public void delete(String aid) {
        try {
            SQLiteDatabase database = openHelper.getDataBase(DBHelper.WritDB);
            database.beginTransaction();
            try {
                String sql = "delete from onlinecollect where aid = ?";
                // Deleting an aid that has no row is not an error and changes nothing.
                database.execSQL(sql, new Object[]{aid});
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // Runs only after the transaction has ended without throwing.
            openHelper.closeDataBase(DBHelper.WritDB, database);
        } catch (SQLException e2) {
            LogUtil.error(e2);
        }
    }

    public List<OnlineData> queryOnlineData(String aid) {
        List<OnlineData> fwqlist = new ArrayList<OnlineData>();
        try {
            SQLiteDatabase db = openHelper.getDataBase(DBHelper.ReadDB);
            db.beginTransaction();
            String sql = "select aid, title, pubdate, litpic, type, version from onlinecollect where aid=?";
            // String.valueOf leaves a non-null aid unchanged and turns null into the text "null",
            // which matches no integer key.
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(aid)});
            // Because aid is the primary key, the list holds at most one element and is empty when
            // nothing matches.
            while (cursor.moveToNext()) {
                OnlineData fwqdata2 = new OnlineData();
                fwqdata2.setAid(cursor.getString(cursor.getColumnIndex("aid")));
                fwqdata2.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                fwqdata2.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
                fwqdata2.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
                fwqdata2.setType(cursor.getString(cursor.getColumnIndex("type")));
                fwqdata2.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                fwqlist.add(fwqdata2);
            }
            cursor.close();
            db.setTransactionSuccessful();
            db.endTransaction();
            openHelper.closeDataBase(DBHelper.ReadDB, db);
        } catch (Exception e) {
            e.toString();
        }
        return fwqlist;
    }

}
