/*
 * Opens the app's one SQLite file through a single shared helper, creating six tables on first
 * install and re-running its schema steps on any version change. Callers run init once, then take
 * the helper from getInstance and pair each getDataBase call with a closeDataBase call of the same
 * type, so a write flag and a read counter track the handles that are out.
 */
package cn.lorvaria.minecraftassist.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DBNAME = "minecraftpegd.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade the next time an older file is opened.
     */
    private static final int VERSION = 5;
    private static DBHelper helper;
    public final static int ReadDB = 1;
    public final static int WritDB = 2;
    /**
     * Volatile because a waiting reader polls it under getConnKey while closeDataBase clears it
     * under closeConnKey, and the poll must see that change.
     */
    private volatile boolean isLockByExec = false;//WriteLock
    private int isLockByQuery = 0;//ReadLock
    /**
     * Empty arrays used only as monitors, one for handing out handles and one for returning them.
     */
    public byte[] getConnKey = new byte[0];
    public byte[] closeConnKey = new byte[0];

    private DBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    /**
     * 获取单例DBHelper
     * @param context 上下文
     */
    public static void init(Context context) {
        // Only the first context is kept, and getInstance returns null until this runs.
        if (helper == null) {
            helper = new DBHelper(context);
        }
    }

    public static DBHelper getInstance(){
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets dianname here, so it never needs the column that onUpgrade adds.
        db.execSQL("CREATE TABLE IF NOT EXISTS chuansongdian (id integer primary key autoincrement, x float, y float, time long,z float,name varchar(100),dianname varchar(100))");
        db.execSQL("CREATE TABLE IF NOT EXISTS downloadfile (id integer primary key , name varchar(100), url varchar(100), state integer,savepath varchar(100))");
        db.execSQL("CREATE TABLE IF NOT EXISTS adverdata (aid integer primary key , url varchar(200), litpic varchar(200), name varchar(100), token varchar(100),status integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS collect (aid integer primary key , title varchar(100), shorttitle varchar(100), desc varchar(100), pubdate varchar(100), litpic varchar(100), arcurl varchar(100))");
        db.execSQL("CREATE TABLE IF NOT EXISTS rescollect (aid integer primary key , title varchar(100), shorttitle varchar(100), typename varchar(100), writer varchar(100), litpic varchar(200), downios varchar(200), pubdate varchar(100), restype integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS onlinecollect (aid integer primary key , title varchar(100), pubdate varchar(100), litpic varchar(100), type varchar(100), version varchar(100))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // oldVersion is not checked, so every step runs on each upgrade. Each step has its own
        // try, so a failing step, such as adding dianname when it already exists, does not stop
        // the rest.
        try {
            db.execSQL("ALTER TABLE chuansongdian ADD COLUMN dianname varchar(100);");
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS adverdata (aid integer primary key , url varchar(200), litpic varchar(200), name varchar(100), token varchar(100),status integer)");
        }catch (Exception e){
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS rescollect (aid integer primary key , title varchar(100), shorttitle varchar(100), typename varchar(100), writer varchar(100), litpic varchar(200), downios varchar(200), pubdate varchar(100), restype integer)");
        }catch (Exception e){
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS onlinecollect (aid integer primary key , title varchar(100), pubdate varchar(100), litpic varchar(100), type varchar(100), version varchar(100))");
        }catch (Exception e){
        }
    }

    public SQLiteDatabase getDataBase(int ConType) {
        SQLiteDatabase com = null;
        synchronized (getConnKey) {
            if (ConType == ReadDB) {
                // Polls every 100 ms while holding getConnKey, so other getDataBase callers also
                // block until closeDataBase(WritDB) clears the flag. For example, a reader
                // arriving mid-write wakes within 100 ms of that call and then raises the counter
                // from 0 to 1.
                while (isLockByExec) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
                isLockByQuery++;
                com = super.getReadableDatabase();
            } else if (ConType == WritDB) {
                // Writers take the flag at once, without waiting for readers.
                isLockByExec = true;
                com = super.getWritableDatabase();
            }
            getConnKey.notifyAll();
        }
        // Null when ConType is neither ReadDB nor WritDB.
        return com;
    }

    public void closeDataBase(int conType, SQLiteDatabase com) {
        synchronized (closeConnKey) {
            if (conType == ReadDB) isLockByQuery--;
            else if (conType == WritDB) isLockByExec = false;
            closeConnKey.notifyAll();
        }
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
