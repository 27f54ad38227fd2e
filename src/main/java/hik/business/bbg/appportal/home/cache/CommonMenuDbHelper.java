/*
 * Keeps each user's common-menu selection as a text string in one SQLite table, with rows matched
 * by user name. onCreate builds the table the first time the database is opened. insertMenu adds a
 * row, deleteMenu removes every row for a user, and queryMenuArray returns the menu column of the
 * first matching row, or null if there is none. Since inserting never replaces a row, repeated
 * inserts without deleteMenu leave several rows for one user, and the query may return any of
 * them.
 */
package hik.business.bbg.appportal.home.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite的数据库辅助类
 */
public class CommonMenuDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "commonly_menu_db_1";
    private static final String DB_TABLE_NAME = "commonly_menu";
    private static final String DB_COLUMN_USER = "user_name";
    private static final String DB_COLUMN_COMMONLY_MENU = "menu_array";

    public CommonMenuDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Uses the fixed database name and the default cursor factory, so only the version varies.
     */
    public CommonMenuDbHelper(Context context, int version) {
        this(context, DB_NAME, null, version);
    }

    //数据库第一次创建时被回调
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce the varchar lengths, so longer menu strings are still stored.
        String sql = "create table " + DB_TABLE_NAME + "("
                + "_id integer primary key autoincrement, "
                + DB_COLUMN_USER + " varchar(128), "
                + DB_COLUMN_COMMONLY_MENU + " varchar(2048));";
        db.execSQL(sql);
    }

    /**
     * The upgrade hook does nothing, so raising the version keeps the existing table and rows
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int dbVersion) {
    }

    public void insertMenu(String user, String jsonMenu) {
        //1.得到数据库操作对象
        ContentValues values = new ContentValues();
        // getReadableDatabase normally returns a database that can also be written, which is why
        // the insert below works.
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        //2.用API方法完成添加
        //values中存放所有要添加的数据
        values.put(DB_COLUMN_USER, user);
        values.put(DB_COLUMN_COMMONLY_MENU, jsonMenu);
        //参数2表示当值为null时，会用这个字段自动填补，参数3是封装要添加的数据的
        sqLiteDatabase.insert(DB_TABLE_NAME, null, values);
    }

    public void deleteMenu(String user) {
        String sql = "delete from " + DB_TABLE_NAME + " where " + DB_COLUMN_USER + " = ?";
        // String.valueOf turns a null user into the text "null", so a null user matches rows
        // stored under that text.
        getReadableDatabase().execSQL(sql, new Object[]{String.valueOf(user)});
    }

    public String queryMenuArray(String user) {
        String sql = "select * from " + DB_TABLE_NAME + " where " + DB_COLUMN_USER + " = ?";
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(user)});
        // Only the first match is read, and the cursor is closed on both paths.
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(DB_COLUMN_COMMONLY_MENU);
            String jsonMenu = cursor.getString(index);
            cursor.close();
            return jsonMenu;
        }
        cursor.close();
        return null;
    }

}
