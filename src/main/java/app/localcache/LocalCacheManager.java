/*
 * Keeps a list of LocalUserBean records mirrored in a JSON text file and copies them into the
 * SDK's localUserDao. init must run first. It creates the file and, when read permission is
 * granted, loads the records, decodes each password and drops duplicates. It then sorts them
 * newest login first and inserts every one into localUserDao. insertData, editData and deleteData
 * change the shared in-memory list by equals-based removal (the first two then re-add the bean)
 * and call saveData. saveData re-sorts the list, builds JSON with passwords encoded and writes the
 * file on a new thread if write permission is granted.
 */
package app.localcache;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import app.logging.AppLogger;
import app.file.LocalCache;
import app.sdk.WingSdkManager;

import support.common.android.base.tools.util.helper.DateUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.taldenor.normal.tools.permission.PermissionUtils;
import com.selrador.sdk.model.local.LocalUserBean;
import com.selrador.sdk.model.sdk.InitParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;

/**
 * Implements ILoggerOperation so the catch blocks and the save thread report through the same log,
 * warn and error methods.
 */
public class LocalCacheManager implements ILoggerOperation {

    /**
     * The same name is used to create, read and write the file; changing it after init makes later
     * saves target a different file than the one loaded.
     */
    public String cacheFileName = "Wing_Sdk_LocalCache.txt";
    /**
     * Null until init runs; every method checks for null and then leaves both the list and the
     * file alone.
     */
    public List<LocalUserBean> userBeans;
    public Activity activity;

    public static LocalCacheManager instance;

    /**
     * Lazily creates the single instance under the class lock; init must still be called before
     * the list exists.
     */
    public static LocalCacheManager getInstance() {
        synchronized (LocalCacheManager.class) {
            if (instance == null) {
                instance = new LocalCacheManager();
            }
        }
        return instance;
    }

    public void init(InitParams initParams) {
        try {
            LocalCache.createCacheFile(cacheFileName);
            // Replaces any previous list, so a second init drops in-memory records and reloads
            // only what the file holds.
            userBeans = new ArrayList<>();
            activity = initParams.getGameActivity();
            // Without read permission the list stays empty and localUserDao receives nothing from
            // the file.
            boolean hasPermissions = PermissionUtils.getInstance().checkPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            log("init","hasPermissions:" + hasPermissions);
            if(hasPermissions){
                String cacheData = LocalCache.readCache(cacheFileName);
                log("init","cacheData:" + cacheData);

                // Empty or missing cache text skips parsing; otherwise the text must be a JSON
                // array or the JSONArray constructor throws.
                if (cacheData != null && !TextUtils.isEmpty(cacheData)) {
                    JSONArray jsonArray = new JSONArray(cacheData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LocalUserBean localUserBean = new Gson().fromJson(jsonArray.getString(i), LocalUserBean.class);
                        // saveData writes the password encoded, as the database does
                        localUserBean.setPassword(WingSdkManager.getInstance().localUserDao.decodeData(localUserBean.getPassword()));
                        // Keeps the first of any records that compare equal, so duplicates in the
                        // file collapse to one.
                        checkBeforeAddData(localUserBean);
                    }
                }
                //数据按时间排序
                if (userBeans != null && userBeans.size() != 0)
                    Collections.sort(userBeans, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            LocalUserBean user1 = (LocalUserBean) o1;
                            LocalUserBean user2 = (LocalUserBean) o2;
                            // Returns 1 when user1 logged in earlier, which moves it later in the
                            // list: logins at 10:00 and 11:00 end up ordered 11:00, then 10:00,
                            // newest first.
                            if (DateUtils.toCalendar(DateUtils.parseDate(user1.getLoginTime())).before(DateUtils.toCalendar(DateUtils.parseDate(user2.getLoginTime())))) {
                                return 1;
                            }
                            return user1.getLoginTime() == user2.getLoginTime() ? 0 : -1;
                        }
                    });

                log("init", "LocalUserBeans:" + userBeans);

                if (userBeans != null && userBeans.size() > 0) {
                    for (LocalUserBean item : userBeans) {
                        // Inserts in newest-first order, one call per record.
                        WingSdkManager.getInstance().localUserDao.insertUser(item);
                    }
                }
            }
            else {
                WingSdkManager.getInstance().getLogger().warn("init", "SDK 没有获取到读取本地文件权限" + "(" + Manifest.permission.READ_EXTERNAL_STORAGE + ")");
            }
        } catch (Exception e) {
            // A failure partway through parsing lands here: records added so far stay in userBeans
            // but are neither sorted nor inserted into localUserDao.
            this.error(e, "init");
        }
    }


    /**
     * Replaces any records equal to the argument with it, then saves; with a null list nothing is
     * stored and saveData does nothing.
     */
    public void insertData(LocalUserBean localUserBean) {
        try {
            //先移除相同的记录，再添加
            if (userBeans != null && userBeans.size() > 0) {
                ListIterator<LocalUserBean> listIterator = userBeans.listIterator();
                while (listIterator.hasNext()) {
                    // Removes every equal record, not just the first, so the new bean ends up as
                    // the only copy.
                    if (listIterator.next().equals(localUserBean)) {
                        listIterator.remove();
                    }
                }
            }
            if (userBeans != null) {
                userBeans.add(localUserBean);
            }
            this.log("insertData", "localUserBeans:" + userBeans);
            this.saveData();
        } catch (Exception e) {
            this.error(e, "insertData");
        }
    }


    /**
     * Same steps as insertData: drop equal records, append, save; the sort in saveData decides the
     * final position.
     */
    public void editData(LocalUserBean localUserBean) {
        try {
            //先移除相同的记录，再添加
            if (userBeans != null && userBeans.size() > 0) {
                ListIterator<LocalUserBean> listIterator = userBeans.listIterator();
                while (listIterator.hasNext()) {
                    if (listIterator.next().equals(localUserBean)) {
                        listIterator.remove();
                    }
                }
            }
            if (userBeans != null) {
                userBeans.add(localUserBean);
            }
            this.log("editData", "localUserBeans:" + userBeans);
            this.saveData();
        } catch (Exception e) {
            this.error(e, "editData");
        }
    }


    /**
     * Removes all records equal to the argument; saveData runs even when nothing matched,
     * re-sorting and rewriting the file with the current list.
     */
    public void deleteData(LocalUserBean localUserBean) {
        try {
            if (userBeans != null && userBeans.size() > 0) {
                ListIterator<LocalUserBean> listIterator = userBeans.listIterator();
                while (listIterator.hasNext()) {
                    if (listIterator.next().equals(localUserBean)) {
                        listIterator.remove();
                    }
                }

                this.log("deleteData", "localUserBeans:" + userBeans);
            }
            this.saveData();
        } catch (Exception e) {
            this.error(e, "deleteData");
        }
    }

    /**
     * Sorts the shared list in place, so callers see newest-first order even if the later write
     * fails or is skipped.
     */
    public final void saveData() {
        try {
            if (userBeans != null) {
                //数据按时间排序
                Collections.sort(userBeans, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        LocalUserBean user1 = (LocalUserBean) o1;
                        LocalUserBean user2 = (LocalUserBean) o2;
                        if (DateUtils.toCalendar(DateUtils.parseDate(user1.getLoginTime())).before(DateUtils.toCalendar(DateUtils.parseDate(user2.getLoginTime())))) {
                            return 1;
                        }
                        return user1.getLoginTime() == user2.getLoginTime() ? 0 : -1;
                    }
                });

                // the list is written out here, before other calls change it; each password encoded
                final JsonArray cacheData = new Gson().toJsonTree(userBeans).getAsJsonArray();
                // new Gson() omits null fields, so a bean with a null password has no password key
                // and is skipped here.
                for (JsonElement bean : cacheData) {
                    JsonObject beanObject = bean.getAsJsonObject();
                    if (beanObject.has("password")) {
                        beanObject.addProperty("password", WingSdkManager.getInstance().localUserDao.encodeData(beanObject.get("password").getAsString()));
                    }
                }
                // File access happens on a fresh thread, so this method returns before the write;
                // exceptions thrown inside run are outside the enclosing try.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the activity stored by init for the write permission check.
                        boolean hasPermissions = PermissionUtils.getInstance().checkPermission(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        log("writeData","hasPermissions:" + hasPermissions);
                        if(hasPermissions){
                            LocalCache.writeCache(cacheFileName, cacheData.toString(), true);
                        }
                        else {
                            warn("writeData", "写入数据失败，没有获取到编写本地文件权限" + "(" + Manifest.permission.WRITE_EXTERNAL_STORAGE + ")");
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            // Catches failures from sorting, JSON conversion, password encoding or starting the
            // thread.
            this.error(e, "writeData");
        }
    }

    @Override
    public void error(Throwable t, String message) {
        AppLogger.error(t, message);
    }

    @Override
    public void log(String tag, Object message) {
        AppLogger.log(tag, message);
    }

    /**
     * error and log go to AppLogger, while warn goes through the SDK manager's logger.
     */
    @Override
    public void warn(String tag, String msg) {
        WingSdkManager.getInstance().getLogger().warn(tag, msg);
    }


    /**
     * Adds the bean only if no equal one is present; the empty-list branch gives the same result
     * as the contains check, and a null list drops the bean.
     */
    private void checkBeforeAddData(LocalUserBean localUserBean) {
        if (userBeans != null) {
            if (userBeans.size() == 0) {
                userBeans.add(localUserBean);
            } else {
                if (!userBeans.contains(localUserBean)) {
                    userBeans.add(localUserBean);
                }
            }
        }
    }


}
