/*
 * Keeps a list of locally saved accounts that is mirrored in a cache file and in the ysdkUserDao
 * of WingSdkManager. init runs first: it sets the list and the activity used for permission
 * checks, and when read permission is granted it reads the file, drops duplicates, sorts by newest
 * login, copies every account into the DAO and deletes the file. insertData, editData and
 * deleteData then change the list, and each ends in persistData, which sorts again and writes a
 * snapshot to the file on a new thread. Logging goes through AppLogger, except warnings, which use
 * the WingSdkManager logger.
 */
package com.selrador.sdk.manager.local;

import support.common.android.base.tools.util.helper.DateUtils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import app.file.LocalCache;

import app.logging.AppLogger;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.taldenor.normal.tools.permission.PermissionUtils;
import com.selrador.sdk.model.local.LocalUserBean;
import com.selrador.sdk.model.sdk.InitParams;
import com.selrador.sdk.utils.AssetsUtils;
import com.selrador.sdk.utils.RsaUtils;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;

import app.sdk.WingSdkManager;

/**
 * 管理本地账号数据
 */
public class YybLocalAccountManager implements ILoggerOperation {
    /**
     * 当前实例
     */
    public static YybLocalAccountManager instance;
    /**
     * 本地存储文件名
     */
    public String cacheFileName = "Wing_Yyb_Sdk_LocalCache.txt";
    /**
     * 本地缓存账号数据
     */
    public List<LocalUserBean> userBeans;
    /**
     * 当前拥有的Activity
     */
    public Activity activity;

    public static YybLocalAccountManager getInstance() {
        synchronized (YybLocalAccountManager.class) {
            if (instance == null) {
                instance = new YybLocalAccountManager();
            }
        }
        return instance;
    }

    /**
     * 本地拉取到的账号数据
     */
    public void init(InitParams initParams) {
        try {
            //加载文本 并解析成 LocalUserBeans
            LocalCache.createCacheFile(cacheFileName);
            userBeans = new ArrayList<>();
            this.activity = initParams.getGameActivity();
            boolean hasPermissions = PermissionUtils.getInstance().checkPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
            this.log("init", "hasPermissions:" + hasPermissions);
            if (hasPermissions) {
                // The public key comes from the API secret key in the app assets, and it is used
                // only when the cache is not plain JSON.
                PublicKey publicKey = RsaUtils.getInstance().loadPublicKey(AssetsUtils.getInstance().getApiSecretKey(initParams.getGameActivity()));
                String cacheData = LocalCache.readCache(cacheFileName);
                this.log("init", "cacheData:" + cacheData);
                if (cacheData != null && !TextUtils.isEmpty(cacheData)) {
                    // persistData writes the file back as JSON, which is used as is.
                    String decodeString = cacheData;
                    // Text that does not start with [ is treated as the encrypted form: it is
                    // RSA-decrypted with the public key, and the result is Base64-decoded into the
                    // JSON array text.
                    if (!cacheData.startsWith("[")) {
                        byte[] decodeData = RsaUtils.getInstance().decryptByPublicKey(cacheData.getBytes(), publicKey);
                        decodeString = new String(Base64.decode(new String(decodeData), Base64.DEFAULT));
                    }
                    this.log("init", "decrypt cacheData:" + decodeString);
                    JSONArray jsonArray = new JSONArray(decodeString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LocalUserBean bean = new Gson().fromJson(jsonArray.getString(i), LocalUserBean.class);
                        // persistData writes the password encoded, as the database does
                        bean.setPassword(WingSdkManager.getInstance().ysdkUserDao.decodeData(bean.getPassword()));
                        // An account equal to one already in the list is skipped, so the first
                        // copy read from the file wins. Equality is whatever LocalUserBean.equals
                        // defines.
                        if (userBeans.size() == 0) {
                            userBeans.add(bean);
                        } else {
                            if (!userBeans.contains(bean)) {
                                userBeans.add(bean);
                            }
                        }
                    }
                    // The file is deleted once it has been read. The accounts then live only in
                    // memory and in the DAO until persistData writes them out again.
                    LocalCache.deleteFile(cacheFileName);
                }

                if (userBeans != null && userBeans.size() != 0) {
                    //按照时间排序
                    Collections.sort(userBeans, new Comparator() {
                        public int compare(Object a, Object b) {
                            LocalUserBean one = (LocalUserBean) a;
                            LocalUserBean two = (LocalUserBean) b;
                            Calendar oneCalendar = DateUtils.toCalendar(DateUtils.parseDate(one.getLoginTime()));
                            Calendar twoCalendar = DateUtils.toCalendar(DateUtils.parseDate(two.getLoginTime()));
                            return oneCalendar.before(twoCalendar) ? 1 : (one.getLoginTime() == two.getLoginTime() ? 0 : -1);
                        }
                    });
                }
                this.log("init", "LocalUserBeans:" + userBeans);
                // Every loaded account is inserted into the DAO, carrying the decoded password set
                // above.
                if (userBeans != null && userBeans.size() > 0) {
                    for (LocalUserBean bean : userBeans) {
                        WingSdkManager.getInstance().ysdkUserDao.insertUser(bean);
                    }
                }
            } else {
                // Without read permission the file is neither read nor deleted, and the DAO
                // receives nothing.
                this.warn("init", "SDK 没有获取到读取本地文件权限(android.permission.READ_EXTERNAL_STORAGE)");
            }
        } catch (Exception e) {
            this.error(e, "init");
        }
    }

    public void insertData(LocalUserBean loginUserBean) {
        try {
            // All entries equal to the given account are removed, and then it is appended at the
            // end. The sort in persistData decides its final place by login time.
            if (userBeans != null && userBeans.size() > 0) {
                ListIterator<LocalUserBean> listIterator = userBeans.listIterator();
                while (listIterator.hasNext()) {
                    LocalUserBean tmp = listIterator.next();
                    if (tmp.equals(loginUserBean)) {
                        listIterator.remove();
                    }
                }
            }
            // If init has not created the list, nothing is stored, and persistData below returns
            // without writing.
            if (userBeans != null) {
                userBeans.add(loginUserBean);
            }
            this.log("insertData", "localUserBeans:" + userBeans);
            persistData();
        } catch (Exception e) {
            this.error(e, "insertData");
        }
    }

    public void deleteData(LocalUserBean loginUserBean) {
        try {
            // Every equal entry is removed. The file is still rewritten when nothing matched, and
            // an empty list is written as an empty JSON array.
            if (userBeans != null && userBeans.size() > 0) {
                ListIterator<LocalUserBean> listIterator = userBeans.listIterator();
                while (listIterator.hasNext()) {
                    LocalUserBean tmp = listIterator.next();
                    if (tmp.equals(loginUserBean)) {
                        listIterator.remove();
                    }
                }
                this.log("deleteData", "localUserBeans:" + userBeans);
            }
            persistData();
        } catch (Exception e) {
            this.error(e, "deleteData");
        }
    }

    /**
     * Same steps as insertData: equal entries are dropped and the new copy is appended, so its
     * changed fields replace those of the old account.
     */
    public void editData(LocalUserBean loginUserBean) {
        try {
            if (userBeans != null && userBeans.size() > 0) {
                ListIterator<LocalUserBean> listIterator = userBeans.listIterator();
                while (listIterator.hasNext()) {
                    LocalUserBean tmp = listIterator.next();
                    if (tmp.equals(loginUserBean)) {
                        listIterator.remove();
                    }
                }
            }
            if (userBeans != null) {
                userBeans.add(loginUserBean);
            }
            this.log("editData", "localUserBeans:" + userBeans);
            persistData();
        } catch (Exception e) {
            this.error(e, "editData");
        }
    }

    public final void persistData() {
        try {
            if (userBeans != null) {
                //按照时间排序
                Collections.sort(userBeans, new Comparator() {
                    public int compare(Object a, Object b) {
                        LocalUserBean one = (LocalUserBean) a;
                        LocalUserBean two = (LocalUserBean) b;
                        Calendar oneCalendar = DateUtils.toCalendar(DateUtils.parseDate(one.getLoginTime()));
                        Calendar twoCalendar = DateUtils.toCalendar(DateUtils.parseDate(two.getLoginTime()));
                        return oneCalendar.before(twoCalendar) ? 1 : (one.getLoginTime() == two.getLoginTime() ? 0 : -1);
                    }
                });
                // the list is written out here, before other calls change it; each password encoded
                final JsonArray cacheData = new Gson().toJsonTree(userBeans).getAsJsonArray();
                for (JsonElement bean : cacheData) {
                    JsonObject beanObject = bean.getAsJsonObject();
                    // Gson leaves out null fields by default, so only accounts that have a
                    // password get this key and are encoded. Accounts without a password are
                    // written without the key.
                    if (beanObject.has("password")) {
                        beanObject.addProperty("password", WingSdkManager.getInstance().ysdkUserDao.encodeData(beanObject.get("password").getAsString()));
                    }
                }
                // The file write runs on a new thread so the caller does not wait on storage. The
                // write-permission check also happens there, and a missing permission only logs a
                // warning.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasPermissions = PermissionUtils.getInstance().checkPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                        log("writeData", "hasPermissions:" + hasPermissions);
                        if (hasPermissions) {
                            LocalCache.writeCache(cacheFileName, cacheData.toString(), true);
                        } else {
                            warn("writeData", "写入数据失败，没有获取到编写本地文件权限(android.permission.WRITE_EXTERNAL_STORAGE)");
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            this.error(e, "writeData");
        }
    }

    /**
     * Returns the live list, so a caller that changes it also changes what the next persistData
     * call writes.
     */
    public List<LocalUserBean> getLocalUserBeans() {
        return userBeans;
    }

    @Override
    public void log(String tag, Object logString) {
        AppLogger.log(tag, logString);
    }

    @Override
    public void warn(String tag, String warnString) {
        WingSdkManager.getInstance().getLogger().warn(tag, warnString);
    }

    @Override
    public void error(Throwable throwable, String tag) {
        AppLogger.error(throwable, tag);
    }
}
