/*
 * Keeps the rescollect table of saved resources, mapping each row to and from a NewsRaiders object
 * with nine fields, one of them the integer restype. It follows the same handle protocol as the
 * other collection tables: each method takes a read or write handle from the shared DBHelper, runs
 * in a transaction and returns the handle through closeDataBase with the same type. The lookup and
 * delete take an int aid and write it directly into the SQL text, while the insert binds all nine
 * values as arguments.
 */
package cn.lorvaria.minecraftassist.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ResCollectDao {
    private final Context context;
    private static ResCollectDao collectDao;
    /**
     * Static and filled only by the first constructor call, so every instance uses the helper
     * created with the first context.
     */
    private static DBHelper openHelper;

    public ResCollectDao(Context context) {
        this.context = context;
        if (openHelper == null) {
            DBHelper.init(context);
            openHelper = DBHelper.getInstance();
        }
    }

    /**
     * Lazily creates one cached instance, and a later context is ignored.
     */
    public static ResCollectDao getInstance(Context context) {
        if (collectDao == null) {
            collectDao = new ResCollectDao(context);
        }
        return collectDao;
    }

    @SuppressLint("NewApi")
    public List<NewsRaiders> getCollectList() {
        List<NewsRaiders> fwqlist = new ArrayList<NewsRaiders>();
        try {
            SQLiteDatabase db = openHelper.getDataBase(DBHelper.ReadDB);
            db.beginTransaction();
            // The query has no ORDER BY, so rows come back in whatever order SQLite scans them.
            Cursor cursor = db.rawQuery("select aid, title, shorttitle, typename, writer, litpic, downios, pubdate, restype from rescollect ", new String[]{});
            while (cursor.moveToNext()) {
                NewsRaiders fwqdata2 = new NewsRaiders();
                // aid is read as text, although delete and queryCollectData take it as an int.
                fwqdata2.setAid(cursor.getString(cursor.getColumnIndex("aid")));
                fwqdata2.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                fwqdata2.setShortTitle(cursor.getString(cursor.getColumnIndex("shorttitle")));
                fwqdata2.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
                fwqdata2.setWriter(cursor.getString(cursor.getColumnIndex("writer")));
                fwqdata2.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
                fwqdata2.setDownios(cursor.getString(cursor.getColumnIndex("downios")));
                fwqdata2.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
                // restype is the only column read as an int.
                fwqdata2.setRestype(cursor.getInt(cursor.getColumnIndex("restype")));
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

    @SuppressLint("NewApi")
    public synchronized void saveCollectData(NewsRaiders fwqdata) {
        try {
            SQLiteDatabase db = openHelper.getDataBase(DBHelper.WritDB);
            db.beginTransaction();
            try {
                String sql = "insert into rescollect(aid, title, shorttitle, typename, writer, litpic, downios, pubdate, restype) values(?,?,?,?,?,?,?,?,?) ";
                // getRestype() fills the ninth placeholder. If the aid is already stored, the
                // primary key makes execSQL throw, the finally block rolls back and releases the
                // write flag, and the error is logged.
                Object[] bindArgs = {fwqdata.getAid(), fwqdata.getTitle(), fwqdata.getShortTitle(), fwqdata.getTypename(), fwqdata.getWriter(), fwqdata.getLitpic(), fwqdata.getDownios(), fwqdata.getPubdate(), fwqdata.getRestype()};
                db.execSQL(sql, bindArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                openHelper.closeDataBase(DBHelper.WritDB, db);
            }
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * delete
     */
    public void delete(int aid) {
        try {
            SQLiteDatabase database = openHelper.getDataBase(DBHelper.WritDB);
            database.beginTransaction();
            try {
                // aid is an int, so the text is always a plain number; for example, aid 42 gives
                // "delete from rescollect where aid = 42".
                String sql = "delete from rescollect where aid = " + aid;
                database.execSQL(sql);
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

    public List<NewsRaiders> queryCollectData(int aid) {
        List<NewsRaiders> fwqlist = new ArrayList<NewsRaiders>();
        try {
            SQLiteDatabase db = openHelper.getDataBase(DBHelper.ReadDB);
            db.beginTransaction();
            // Uses the same concatenation as delete, so the argument array is empty because the
            // SQL has no placeholders.
            String sql = "select aid, title, shorttitle, typename, writer, litpic, downios, pubdate, restype from rescollect where aid=" + aid;
            Cursor cursor = db.rawQuery(sql, new String[]{});
            // Because aid is the primary key, this yields at most one row, and an empty list means
            // no match or a caught failure.
            while (cursor.moveToNext()) {
                NewsRaiders fwqdata2 = new NewsRaiders();
                fwqdata2.setAid(cursor.getString(cursor.getColumnIndex("aid")));
                fwqdata2.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                fwqdata2.setShortTitle(cursor.getString(cursor.getColumnIndex("shorttitle")));
                fwqdata2.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
                fwqdata2.setWriter(cursor.getString(cursor.getColumnIndex("writer")));
                fwqdata2.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
                fwqdata2.setDownios(cursor.getString(cursor.getColumnIndex("downios")));
                fwqdata2.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
                fwqdata2.setRestype(cursor.getInt(cursor.getColumnIndex("restype")));
                fwqlist.add(fwqdata2);
            }
            cursor.close();
            db.setTransactionSuccessful();
            db.endTransaction();
            // Committing a read-only transaction changes nothing. This line and closeDataBase run
            // only when the scan finished without throwing; otherwise the rows read so far are
            // returned.
            openHelper.closeDataBase(DBHelper.ReadDB, db);
        } catch (Exception e) {
            e.toString();
        }
        return fwqlist;
    }

}
