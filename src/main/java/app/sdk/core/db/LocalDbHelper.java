/*
 * Opens the SQLite database wing_local_db at schema version 1 and creates three tables. Two have
 * identical user columns (uid, username, password, auto-login flag, login time); the third holds
 * package name, uid, username and data. onCreate runs only when the database file is first
 * created. onUpgrade drops all three tables and rebuilds them, so raising the version discards
 * every stored row.
 */
package app.sdk.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalDbHelper extends SQLiteOpenHelper {
    /**
     * SQLite ignores length arguments such as varchar(255) and int(11) and uses type affinity, so
     * these limits are not enforced.
     */
    public String CREATE_USER_TABLE = "CREATE TABLE " + "user_" + "  (" +
            "_id" + " INTEGER PRIMARY KEY ," +
            "user_uid" + " int(11) ," +
            "user_username" + " varchar(255) ," +
            "user_password" + " varchar(255) ," +
            "user_is_auto_login" + " varchar(255) ," +
            "user_login_time" + " datetime(0)" +
            ")";

    public String CREATE_USER_YSDK_TABLE = "CREATE TABLE " + "user_ysdk_" + "  (" +
            "_id" + " INTEGER PRIMARY KEY ," +
            "user_uid" + " int(11) ," +
            "user_username" + " varchar(255) ," +
            "user_password" + " varchar(255) ," +
            "user_is_auto_login" + " varchar(255) ," +
            "user_login_time" + " datetime(0)" +
            ")";

    /**
     * Queries against this table must use these exact column names, including the uer_ prefix on
     * username and data.
     */
    public String CREATE_USER_SHARE_TABLE = "CREATE TABLE " + "user_share_" + "  (" +
            "_id" + " INTEGER PRIMARY KEY ," +
            "package_name" + " varchar(255) ," +
            "user_uid" + " varchar(255) ," +
            "uer_username" + " varchar(255) ," +
            "uer_data" + " varchar(255)" +
            ")";


    public LocalDbHelper(Context context) {
        super(context, "wing_local_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_USER_YSDK_TABLE);
        db.execSQL(CREATE_USER_SHARE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the upgrade succeed even when a table is already missing.
        String sql = "DROP TABLE IF EXISTS " + "user_";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + "user_ysdk_";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + "user_share_";
        db.execSQL(sql);

        onCreate(db);
    }
}
