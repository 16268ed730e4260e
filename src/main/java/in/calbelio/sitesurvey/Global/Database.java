/*
 * Wraps the app's SQLite file, which has tables for a DBID, a counter, user records with a
 * check-in time, and FTP connection settings. A nested SQLiteOpenHelper builds the schema the
 * first time the file is opened. Every public read or write method opens the writable database,
 * runs its statement and closes the helper again, so no connection is held between calls. Reads
 * turn cursor rows into model objects, and G's DBID, UserID and AttendanceID helpers are built on
 * those reads.
 */
package in.calbelio.sitesurvey.Global;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.calbelio.sitesurvey.Models.DBIDModel;
import in.calbelio.sitesurvey.Models.FTPModel;
import in.calbelio.sitesurvey.Models.UserModel;

import java.util.ArrayList;

public class Database {

    //region Variable Declaration
    public static final String DATABASE_NAME = "Calbelio_SiteSurvey.db";
    /**
     * This version is stored in the database file. Raising it makes SQLiteOpenHelper call
     * onUpgrade, which is empty, so existing tables keep their current columns.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String DBID_TABLE_NAME = "DBID_Master";
    public static final String DBID_COLUMN_DBID = "DBID";

    public static final String Counter_TABLE_NAME = "Counter_Master";
    public static final String Counter_COLUMN_ID = "CounterID";

    public static final String User_TABLE_NAME = "User_Master";
    public static final String User_COLUMN_ID = "ID";
    public static final String User_COLUMN_UserName = "UserName";
    public static final String User_COLUMN_AttendanceID = "AttendanceID";
    public static final String User_COLUMN_Checkin = "Checkin";

    public static final String FTP_TABLE_NAME = "FTP_Master";
    public static final String FTP_COLUMN_HOST = "FTP_HOST";
    public static final String FTP_COLUMN_PORT = "FTP_PORT";
    public static final String FTP_COLUMN_USER = "FTP_USER";
    public static final String FTP_COLUMN_PASS = "FTP_PASS";

    private final Context context;
    private DatabaseHelper DBHelper;
    /**
     * This is set by open() and used by every query. It holds the connection from the last open()
     * and cannot be used after close().
     */
    private SQLiteDatabase db;
    //endregion

    public Database(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + DBID_TABLE_NAME);
                db.execSQL("create table "
                        + DBID_TABLE_NAME
                        + " ("
                        + DBID_COLUMN_DBID + " TEXT primary key);"
                );


                db.execSQL("DROP TABLE IF EXISTS " + Counter_TABLE_NAME);
                db.execSQL("create table "
                        + Counter_TABLE_NAME
                        + " ("
                        + Counter_COLUMN_ID + " TEXT primary key);"
                );


                db.execSQL("DROP TABLE IF EXISTS " + DBID_TABLE_NAME);
                db.execSQL("create table "
                        + DBID_TABLE_NAME
                        + " ("
                        + DBID_COLUMN_DBID + " TEXT primary key);"
                );


                db.execSQL("DROP TABLE IF EXISTS " + User_TABLE_NAME);
                db.execSQL("create table "
                        + User_TABLE_NAME
                        + " ("
                        + User_COLUMN_ID + " TEXT primary key, "
                        + User_COLUMN_UserName + " TEXT, "
                        + User_COLUMN_AttendanceID + " TEXT, "
                        + User_COLUMN_Checkin + " TEXT );"
                );

                db.execSQL("DROP TABLE IF EXISTS " + FTP_TABLE_NAME);
                db.execSQL("create table "
                        + FTP_TABLE_NAME
                        + " ("
                        + FTP_COLUMN_HOST + " TEXT primary key, "
                        + FTP_COLUMN_PORT + " TEXT, "
                        + FTP_COLUMN_USER + " TEXT, "
                        + FTP_COLUMN_PASS + " TEXT );"
                );

                // Seeds Counter_Master with a single row holding 0, the value getCounterCount
                // reads back.
                db.execSQL("Insert Into "
                        + Counter_TABLE_NAME
                        + " values ('" + 0 + "')"
                );

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Returns this so calls can be chained. On first use, getWritableDatabase creates the file and
     * runs onCreate.
     */
    public Database open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    /**
     * Inserts ContentValues into any named table, using the same open, insert, close pattern as
     * the typed insert methods.
     */
    public void InsertData(String tabname, ContentValues cv) {
        open();
        db.insert(tabname, null, cv);
        close();
    }

    /**
     * Runs one SQL statement that returns no rows. The caller supplies the full statement text.
     */
    public void DoCommond(String sql) {
        open();
        db.execSQL(sql);
        close();
    }

    /**
     * DBID is the primary key, so inserting a value that is already present makes insert return -1
     * without throwing, and the stored row stays. The method returns true in either case.
     */
    public boolean DBID_insertData(DBIDModel model) {
        ContentValues values = new ContentValues();
        values.put(DBID_COLUMN_DBID, model.getDBID());

        open();
        db.insert(DBID_TABLE_NAME, null, values);
        close();

        return true;
    }

    public ArrayList<DBIDModel> getDBIDData() {
        ArrayList<DBIDModel> array_list = new ArrayList<>();

        open();
        Cursor res = db.rawQuery("select * from " + DBID_TABLE_NAME, null);
        // An empty table skips the loop and returns an empty list. Otherwise rows are added in the
        // order SQLite returns them.
        if (res != null && res.getCount() > 0) {
            res.moveToFirst();
            do {
                array_list.add(
                        new DBIDModel(
                                res.getString(res.getColumnIndex(DBID_COLUMN_DBID))
                        )
                );
            } while (res.moveToNext());
        }
        res.close();
        close();
        return array_list;
    }

    public String getCounterCount() {
        String count = "0";

        open();
        Cursor res = db.rawQuery("select * from " + Counter_TABLE_NAME, null);
        if (res != null && res.getCount() > 0) {
            res.moveToFirst();
            // Walks every row and keeps the value of the last one. With the single seeded row this
            // is that row's value, and an empty table leaves "0".
            do {
                count = res.getString(res.getColumnIndex(Counter_COLUMN_ID));
            } while (res.moveToNext());
        }
        res.close();
        close();
        return count;
    }

    public boolean User_insertData(UserModel model) {
        ContentValues values = new ContentValues();
        values.put(User_COLUMN_ID, model.getID());
        values.put(User_COLUMN_UserName, model.getUserName());
        values.put(User_COLUMN_AttendanceID, model.getAttendanceID());
        values.put(User_COLUMN_Checkin, model.getCheckin());

        open();
        db.insert(User_TABLE_NAME, null, values);
        close();

        return true;
    }

    public ArrayList<UserModel> getUserData() {
        ArrayList<UserModel> array_list = new ArrayList<>();

        open();
        // Sorting by UserName in descending order puts the alphabetically last name first, so
        // "beta" comes before "alpha". G.UserID and G.AttendanceID both read that first row.
        String str = "Order By " + User_COLUMN_UserName + " Desc";
        Cursor res = db.rawQuery("select * from " + User_TABLE_NAME + " " + str, null);
        if (res != null && res.getCount() > 0) {
            res.moveToFirst();
            do {
                array_list.add(
                        new UserModel(
                                res.getString(res.getColumnIndex(User_COLUMN_ID)),
                                res.getString(res.getColumnIndex(User_COLUMN_UserName)),
                                res.getString(res.getColumnIndex(User_COLUMN_AttendanceID)),
                                res.getString(res.getColumnIndex(User_COLUMN_Checkin))
                        )
                );
            } while (res.moveToNext());
        }
        res.close();
        close();
        return array_list;
    }

    public Boolean Check_Todays_Checkin(String year, String month, String date) {
        Boolean flag = false;

        // Pad single-digit month and day with a leading zero
        month = (month.length() == 1 ? (G.strMaxChar.substring(0, G.strMaxChar.length() - month.length()) + month) : month);
        // With G.strMaxChar as "00", a month of "3" becomes substring(0, 2 - 1) + "3" = "03",
        // which matches the two-digit output of strftime('%m'). Values such as "12" pass through
        // unchanged, and the day is padded the same way.
        date = (date.length() == 1 ? (G.strMaxChar.substring(0, G.strMaxChar.length() - date.length()) + date) : date);

        open();
        // The result is true when any User_Master row has a Checkin on the given day. Checkin must
        // be text that SQLite's strftime can parse, such as yyyy-MM-dd HH:mm:ss. The year must
        // already have four digits, since it is compared exactly as given.
        String str = "Where strftime('%Y', " + User_COLUMN_Checkin + ")=? " +
                "And strftime('%m', " + User_COLUMN_Checkin + ")=? " +
                "And strftime('%d', " + User_COLUMN_Checkin + ")=?";

        // The three values are bound to the ? placeholders in order: year, month, then day.
        Cursor res = db.rawQuery("select * from " + User_TABLE_NAME + " " + str, new String[]{year, month, date});
        if (res != null && res.getCount() > 0) {
            flag = true;
        }
        res.close();
        close();
        return flag;
    }

    public boolean FTP_insertData(FTPModel model) {
        ContentValues values = new ContentValues();
        // FTP_HOST is the primary key, so a second row with the same host is not stored. insert
        // returns -1, and the method still returns true.
        values.put(FTP_COLUMN_HOST, model.getHOST());
        values.put(FTP_COLUMN_PORT, model.getPORT());
        values.put(FTP_COLUMN_USER, model.getUSER());
        values.put(FTP_COLUMN_PASS, model.getPASS());

        open();
        db.insert(FTP_TABLE_NAME, null, values);
        close();

        return true;
    }

    public FTPModel getFTPData() {
        FTPModel model = new FTPModel();

        open();
        Cursor res = db.rawQuery("select * from " + FTP_TABLE_NAME, null);
        // With several rows, each field is overwritten in turn, so the model ends up with the last
        // row's values. With no rows, it keeps whatever FTPModel's constructor set.
        if (res != null && res.getCount() > 0) {
            res.moveToFirst();
            do {
                model.setHOST(
                        res.getString(res.getColumnIndex(FTP_COLUMN_HOST))
                );

                model.setPORT(
                        res.getString(res.getColumnIndex(FTP_COLUMN_PORT))
                );

                model.setUSER(
                        res.getString(res.getColumnIndex(FTP_COLUMN_USER))
                );

                model.setPASS(
                        res.getString(res.getColumnIndex(FTP_COLUMN_PASS))
                );

            } while (res.moveToNext());
        }
        res.close();
        close();

        return model;
    }
}
