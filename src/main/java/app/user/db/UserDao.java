/*
 * Keeps this app's own saved logins in the user_ table through the database helper held in sdk,
 * which the constructor creates when it is still null. Passwords go through encodeData before
 * insert or update and through decodeData when read back. The auto-login flag is stored as the
 * text True or False. insertUser calls queryByUid first so each uid is stored once, while
 * updateUser and deleteByUid both match on uid. listAll returns every row with the newest login
 * first. Each method catches its own exceptions and logs them through error instead of throwing.
 */
package app.user.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.sdk.model.local.LocalUserBean;

import app.logging.AppLogger;
import app.sdk.WingSdkManager;
import app.sdk.core.db.LocalDbHelper;
import app.crypto.codec.CipherLogger;
import support.common.android.base.tools.util.helper.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 本地用户账号的数据操作对象
 */

public class UserDao extends CipherLogger implements ILoggerOperation {

    /**
     * Keeps any helper already on sdk and creates one only when the field is null.
     */
    public UserDao(Activity activity) {
        super(activity);
        if (sdk == null) {
            sdk = new LocalDbHelper(activity);
        }

    }

    public void insertUser(LocalUserBean user) {
        try {
            if (sdk != null) {

                // uid 存在则不新增
                LocalUserBean existedUser = queryByUid(user.getUid());
                // A failed lookup also returns null, so an error inside queryByUid lets the insert
                // go ahead.
                if (existedUser == null) {
                    SQLiteDatabase sqLiteDatabase = sdk.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("user_uid", user.getUid());
                    contentValues.put("user_username", user.getUsername());
                    contentValues.put("user_password", encodeData(user.getPassword()));
                    // The flag is stored as text, and readers compare it with True, so any other
                    // stored value reads back as false.
                    contentValues.put("user_is_auto_login", user.isAutoLogin() ? "True" : "False");
                    contentValues.put("user_login_time", user.getLoginTime());
                    // The returned row id, which is -1 when SQLite rejects the row, is only
                    // logged.
                    long result = sqLiteDatabase.insert("user_", "_id", contentValues);

                    log("insert", "Data Insert Success , UserName : " + user.getUsername() + " , ID : " + result);
                } else {
                    // An existing uid keeps its stored values; updateUser is the way to change
                    // them.
                    log("insert", "数据库已有该账号 , User : " + user.toString());
                }

            }

        } catch (Exception e) {
            error(e, "insert");
        }

    }

    public LocalUserBean queryByUid(int uid) {
        LocalUserBean appUser = null;
        try {
            SQLiteDatabase sqLiteDatabase = sdk.getReadableDatabase();
            String selection = "user_uid" + "=?";
            String[] selectionArgs = {String.valueOf(uid)};
            Cursor cursor = sqLiteDatabase.query("user_", null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                // Each row overwrites appUser, so if a uid occurs twice the last row read is
                // returned; when no row matches, appUser stays null.
                while (cursor.moveToNext()) {
                    appUser = new LocalUserBean();
                    appUser.setUid(cursor.getInt(cursor.getColumnIndex("user_uid")));
                    appUser.setUsername(cursor.getString(cursor.getColumnIndex("user_username")));
                    appUser.setPassword(decodeData(cursor.getString(cursor.getColumnIndex("user_password"))));
                    appUser.setAutoLogin(cursor.getString(cursor.getColumnIndex("user_is_auto_login")).equals("True"));
                    // Login time is read as a long, the same value that listAll later sorts by.
                    appUser.setLoginTime(cursor.getLong(cursor.getColumnIndex("user_login_time")));
                }
                cursor.close();
            }

        } catch (Exception e) {
            error(e, "query");
        }

        return appUser;
    }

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
     * Writes every column except uid, which only selects the row. When no row has that uid,
     * nothing is written and the result is 0.
     */
    public void updateUser(LocalUserBean user) {
        try {

            SQLiteDatabase sqLiteDatabase = sdk.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_username", user.getUsername());
            contentValues.put("user_password", encodeData(user.getPassword()));
            contentValues.put("user_is_auto_login", user.isAutoLogin() ? "True" : "False");
            contentValues.put("user_login_time", user.getLoginTime());


            String whereClause = "user_uid" + " = ?";
            String whereArgs[] = {String.valueOf(user.getUid())};

            int result = sqLiteDatabase.update("user_", contentValues, whereClause, whereArgs);
            log("delete", "Data Update Success , UserName : " + user.getUsername() + " , Result : " + result);

        } catch (Exception e) {
            error(e, "editData");
        }

    }

    /**
     * 删除用户
     */
    public void deleteByUid(int uid) {
        try {
            SQLiteDatabase sqLiteDatabase = sdk.getWritableDatabase();
            String selection = "user_uid" + " = ?";
            String[] selectionArgs = {String.valueOf(uid)};
            // delete returns the number of rows removed, or 0 when the uid is absent, and that
            // number is only logged.
            int result = sqLiteDatabase.delete("user_", selection, selectionArgs);

            log("delete", "Data delete Success , Uid : " + uid + " , Result : " + result);
        } catch (Exception e) {
            error(e, "delete");
        }

    }

    public List<LocalUserBean> listAll() {
        List<LocalUserBean> userBeans = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = sdk.getReadableDatabase();
            // Reads every row with no SQL ordering; the sort below sets the final order.
            Cursor cursor = sqLiteDatabase.query("user_", null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LocalUserBean appUser = new LocalUserBean();
                    appUser.setUid(cursor.getInt(cursor.getColumnIndex("user_uid")));
                    appUser.setUsername(cursor.getString(cursor.getColumnIndex("user_username")));
                    // The list holds decoded passwords, unlike ShareUserDao.listAll, which leaves
                    // its data column encoded.
                    appUser.setPassword(decodeData(cursor.getString(cursor.getColumnIndex("user_password"))));
                    appUser.setAutoLogin(cursor.getString(cursor.getColumnIndex("user_is_auto_login")).equals("True"));
                    appUser.setLoginTime(cursor.getLong(cursor.getColumnIndex("user_login_time")));
                    userBeans.add(appUser);
                }
                cursor.close();
            }

            // Both login times go through a DateUtils format and parse before being compared, so
            // before and equals only see what survives that round trip.
            Collections.sort(userBeans, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    LocalUserBean user1 = (LocalUserBean) o1;
                    LocalUserBean user2 = (LocalUserBean) o2;

                    Date loginDate1;
                    Date loginDate2;
                    // 登录时间较新的排在前面
                    loginDate1 = DateUtils.parseDate(DateUtils.formatTime(user1.getLoginTime()));
                    loginDate2 = DateUtils.parseDate(DateUtils.formatTime(user2.getLoginTime()));

                    // Returns 1 when user1 is earlier, so user1 moves after user2. For example, login times
                    // 1000 and 2000 sort as 2000, 1000. Within one second the milliseconds decide.
                    if (loginDate1.before(loginDate2)) {
                        return 1;
                    } else {
                        // When the parsed dates match, the raw milliseconds are compared in
                        // reverse, so 5300 sorts ahead of 5000. In the remaining case user1 is the
                        // later login, returns -1 and stays first.
                        return loginDate1.equals(loginDate2) ? Long.compare(user2.getLoginTime(), user1.getLoginTime()) : -1;
                    }
                }
            });

        } catch (Exception e) {
            // An error while reading or sorting returns whatever the list held at that point,
            // which may be partial or not fully sorted.
            error(e, "query");
        }

        return userBeans;
    }

}
