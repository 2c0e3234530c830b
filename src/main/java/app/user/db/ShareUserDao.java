/*
 * Stores and reads account records in the user_share_ table through the database helper held in
 * sdk. The constructor creates that helper when the inherited field is still null. insertShareUser
 * and updateShareUser both turn the whole LocalUserBean into JSON with Gson, pass it through
 * encodeData, and store it with the uid, the username and the calling activity's package name.
 * insertShareUser first calls queryByUid, so a uid that is already present is only logged. The two
 * single-row queries decode the data column as they read it, while listAll returns it still
 * encoded. Each method catches its own exceptions and reports them through error, so callers get
 * null, a list or nothing instead of a throw.
 */
package app.user.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.sdk.model.local.LocalUserBean;

import app.logging.AppLogger;
import app.sdk.WingSdkManager;
import app.sdk.core.db.LocalDbHelper;
import app.crypto.codec.CipherLogger;
import app.model2.ShareUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享账号数据的数据操作对象
 */

public class ShareUserDao extends CipherLogger implements ILoggerOperation {

    /**
     * Creates a helper only when sdk is still null, so any helper already set on that field is
     * kept and reused.
     */
    public ShareUserDao(Activity activity) {
        super(activity);
        if (sdk == null) {
            sdk = new LocalDbHelper(activity);
        }

    }

    /**
     * 插入另外 App 的账号
     */
    public void insertShareUser(Activity activity, LocalUserBean user) {

        try {
            // Only insert checks sdk for null; when it is null the method does nothing at all.
            if (sdk != null) {

                int uid = user.getUid();
                String username = user.getUsername();
                // The package stored comes from the activity passed in, not from the bean, so the
                // row records which app wrote it.
                String packageName = activity.getPackageName();
                // The whole bean goes into the data column, not chosen fields, and it is encoded
                // before both the insert and the duplicate log below.
                String data = new Gson().toJson(user);
                data = encodeData(data);

                // Duplicates are judged by uid alone, so a row with the same username but another
                // uid is still inserted. A failed lookup also returns null, which lets the insert
                // go ahead.
                ShareUserBean existedUser = queryByUid(uid);
                if (existedUser == null) {

                    SQLiteDatabase sqLiteDatabase = sdk.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("user_uid", uid);
                    contentValues.put("uer_username", username);
                    contentValues.put("package_name", packageName);
                    contentValues.put("uer_data", data);
                    // insert returns the new row id, or -1 when SQLite rejects the row, and that
                    // value is only logged.
                    long result = sqLiteDatabase.insert("user_share_", "_id", contentValues);

                    log("insert", "Data Insert Success ,UserName : " + username + " , ID : " + result);

                } else {

                    // An existing uid leaves its stored row untouched; to write new data for it, a
                    // caller uses updateShareUser.
                    String msg =
                            "{"
                                    + "\nuid=" + uid
                                    + "\nusername=" + username
                                    + "\n, PackageName='" + packageName
                                    + "\n, data='" + data
                                    + "\n}";
                    log("insert", "数据库已有该账号 , User : " + msg);

                }

            }

        } catch (Exception e) {
            error(e, "insert");
        }

    }

    /**
     * 修改另外 App 的账号
     */
    public void updateShareUser(Activity activity, LocalUserBean user) {

        try {

            int uid = user.getUid();
            String username = user.getUsername();
            String packageName = activity.getPackageName();
            String data = new Gson().toJson(user);
            data = encodeData(data);

            SQLiteDatabase sqLiteDatabase = sdk.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_uid", uid);
            contentValues.put("uer_username", username);
            contentValues.put("package_name", packageName);
            contentValues.put("uer_data", data);

            String whereClause = "user_uid" + " = ?";
            String whereArgs[] = {String.valueOf(user.getUid())};

            // Every column is rewritten, uid included, on rows whose uid matches the bean. When no
            // row matches, the call changes nothing and returns 0; it does not insert.
            int result = sqLiteDatabase.update("user_share_", contentValues, whereClause, whereArgs);
            log("delete", "Data Update Success , UserName : " + username + " , Result : " + result);

        } catch (Exception e) {
            error(e, "editData");
        }

    }

    /**
     * 查询别的 App 的账号
     */
    public ShareUserBean queryByUsername(String username) {
        // Stays null when no row matches or when the query throws.
        ShareUserBean shareUser = null;
        try {

            SQLiteDatabase sqLiteDatabase = sdk.getReadableDatabase();
            String selection = "uer_username" + "=?";
            String[] selectionArgs = {username};
            Cursor cursor = sqLiteDatabase.query("user_share_", null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                // Each matching row overwrites the previous bean, so when several rows share one
                // username the last row the cursor yields is returned.
                while (cursor.moveToNext()) {
                    shareUser = new ShareUserBean();
                    shareUser.uid = cursor.getInt(cursor.getColumnIndex("user_uid"));
                    shareUser.username = cursor.getString(cursor.getColumnIndex("uer_username"));
                    shareUser.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                    // decodeData is applied here to match the encodeData call on write, so the
                    // caller gets the stored JSON text as a string, not a LocalUserBean.
                    shareUser.data = decodeData(cursor.getString(cursor.getColumnIndex("uer_data")));
                }
                cursor.close();
            }

        } catch (Exception e) {
            error(e, "query");
        }

        return shareUser;
    }

    /**
     * The three ILoggerOperation hooks send errors and plain logs to AppLogger, but send warnings
     * to the logger held by the WingSdkManager singleton.
     */
    @Override
    public void error(Throwable e, String tag) {
        AppLogger.error(e, tag);
    }

    @Override
    public void log(String tag, Object msg) {
        AppLogger.log(tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        WingSdkManager.getInstance().getLogger().warn(tag, msg);
    }

    /**
     * 查询别的 App 的账号
     */
    public ShareUserBean queryByUid(int uid) {
        // Follows the same pattern as queryByUsername: null when the uid is absent or the query
        // fails, and the last row wins when a uid appears more than once.
        ShareUserBean shareUser = null;
        try {

            SQLiteDatabase sqLiteDatabase = sdk.getReadableDatabase();
            String selection = "user_uid" + "=?";
            String[] selectionArgs = {String.valueOf(uid)};
            Cursor cursor = sqLiteDatabase.query("user_share_", null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    shareUser = new ShareUserBean();
                    shareUser.uid = cursor.getInt(cursor.getColumnIndex("user_uid"));
                    shareUser.username = cursor.getString(cursor.getColumnIndex("uer_username"));
                    shareUser.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                    shareUser.data = decodeData(cursor.getString(cursor.getColumnIndex("uer_data")));
                }
                cursor.close();
            }

        } catch (Exception e) {
            error(e, "query");
        }

        return shareUser;
    }

    /**
     * 列出其他 App 的用户账号(数据字段保持编码状态)
     */
    public List<ShareUserBean> listAll() {
        List<ShareUserBean> shareUserBeans = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = sdk.getReadableDatabase();
            // A null selection reads every row, and no sort is applied afterwards, unlike listAll
            // in the other two DAOs.
            Cursor cursor = sqLiteDatabase.query("user_share_", null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ShareUserBean shareUserBean = new ShareUserBean();
                    shareUserBean.uid = cursor.getInt(cursor.getColumnIndex("user_uid"));
                    shareUserBean.username = cursor.getString(cursor.getColumnIndex("uer_username"));
                    shareUserBean.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                    // Callers receive the same encoded text that insert and update wrote, not the
                    // decoded JSON.
                    shareUserBean.data = cursor.getString(cursor.getColumnIndex("uer_data"));
                    shareUserBeans.add(shareUserBean);
                }
                cursor.close();
            }

        } catch (Exception e) {
            // Rows added before an exception stay in the returned list, so a failure can give a
            // partial result instead of an empty one.
            error(e, "query");
        }

        return shareUserBeans;
    }

}
