/*
 * Shares rows of the user_share_ table from LocalDbHelper's database with other apps through a
 * ContentProvider. The static block registers two URI patterns under the package-name authority,
 * getType maps them to MIME types, and query returns either one row by id or the whole table.
 * Insert, update and delete all throw, so the data is read-only through this provider.
 */
package com.selrador.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.constants.Constants;
import app.sdk.core.db.LocalDbHelper;

import com.taldenor.normal.tools.logger.LoggerBase;

public class WingShareContentProvider extends ContentProvider {

  public static LoggerBase logger = new LoggerBase(true, WingShareContentProvider.class.getSimpleName());

  public static String authority = Constants.PACKAGE_NAME;
  public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  /**
   * Assigned in onCreate, which the platform calls before query.
   */
  public LocalDbHelper dbHelper;

  static {
    logger.log("static", "Authority : " + authority);
    // Code 2 matches the bare path and means the whole table; code 1 matches the path plus a
    // numeric id, e.g. user_share_/7.
    uriMatcher.addURI(authority, "user_share_", 2);
    uriMatcher.addURI(authority, "user_share_/#", 1);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("Not yet implemented");
  }

  @Override
  public String getType(Uri uri) {
    //根据uri返回对应的MIME类型
    switch (uriMatcher.match(uri)) {
      case 1:
        return "vnd.android.cursor.item/vnd." + authority + ".user_share_"; //以单个数据形式返回数据
      case 2:
        return "vnd.android.cursor.dir/vnd." + authority + ".user_share_";  //以数组形式返回数据
      default:
        throw new IllegalArgumentException("未知uri" + uri);
    }
  }

  @Override
  public Uri insert(Uri uri, ContentValues contentValues) {
    throw new UnsupportedOperationException("Not yet implemented");
  }

  @Override
  public boolean onCreate() {
    logger.log("onCreate", "");
    dbHelper = new LocalDbHelper(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Rows come straight from the shared-account table, all columns, uer_data still encrypted. The
    // caller's projection, selection and order are not applied: this provider is exported.
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    switch (uriMatcher.match(uri)) {
      case 1:
        // parseId takes the last path segment, so user_share_/7 selects the row whose _id is 7;
        // the id is bound as an argument, not spliced into the SQL.
        return db.query("user_share_", null, "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, null);
      case 2:
        return db.query("user_share_", null, null, null, null, null, null);
      default:
        break;
    }
    throw new UnsupportedOperationException("Not yet implemented");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("Not yet implemented");
  }

}
