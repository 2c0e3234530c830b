/*
 * Wraps the AppLog SDK: init configures and starts it once, and createRole, register, updateLevel,
 * purchase and login pass game events to GameReportHelper. getInstance hands out a shared
 * instance, but the constructor is public, so other instances can exist, each with its own init
 * flag and logger. Every event method does nothing until init has succeeded on the same instance,
 * so init must run first. Exceptions thrown inside init and the event methods are caught and
 * logged instead of reaching the caller.
 */
package com.taldenor.data.report.tt;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.taldenor.normal.tools.logger.LoggerBase;

import org.json.JSONObject;

public class TtAppLogManager {

    public static TtAppLogManager instance;
    /**
     * Set only after AppLog.init returns without throwing, so a failed init leaves reporting off
     * and a later init call can try again.
     */
    public boolean init = false;

    public LoggerBase logger;


    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static TtAppLogManager getInstance() {
        if (instance == null) {
            synchronized (TtAppLogManager.class) {
                if (instance == null) {
                    instance = new TtAppLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * On a new instance logger is still null, so every instance gets its own logger, which
     * log, warn and error rely on.
     */
    public TtAppLogManager() {
        if (logger == null) {
            logger = new LoggerBase(true);
        }
    }

    public LoggerBase getLogger() {
        return logger;
    }

    /**
     * 初始化头条上报，重复调用时只记录日志
     */
    public void init(Context context, String appName, String channel, int aid, boolean debug) {
        // Logged before the duplicate check, so repeated calls also leave a trace of their
        // arguments.
        log("头条上报==>init", "Context : " + context + " , AppName : " + appName + " , Channel : " + channel + " , Aid : " + aid + " , Debug : " + debug);
        try {
            if (init) {
                log("头条上报==>init", "初始化已完成");
                return;
            }
            // InitConfig takes the aid as a string, so an aid of 1234 is passed as "1234".
            InitConfig config = new InitConfig(String.valueOf(aid), channel);
            config.setUriConfig(0);
            // This is a static switch on AppLog, set before AppLog.init starts the SDK.
            AppLog.setEnableLog(debug);
            config.setEnablePlay(true);
            config.setAppName(appName);
            // A null context throws here, before AppLog.init, and the catch below logs it with
            // init still false.
            log("头条上报==>init", "Application Context : " + context.getApplicationContext());
            AppLog.init(context, config);
            // Placed after AppLog.init so that an exception from it skips this line.
            init = true;
            log("头条上报==>init", "初始化成功");
        } catch (Exception e) {
            error(e, "头条上报==>init");
        }
    }

    /**
     * 创建角色上报
     *
     * @param roleId 角色id
     */
    public void createRole(String roleId) {
        try {
            // Calls made before init succeeds are dropped without any log entry; the other event
            // methods behave the same way.
            if (init) {
                log("头条上报==>createRole", "roleId : " + roleId);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("gamerole_id", roleId);
                GameReportHelper.onEventCreateGameRole(roleId);
            }
        } catch (Exception e) {
            error(e, "头条上报==>createRole");
        }
    }

    /**
     * 注册上报
     */
    public void register(String method, boolean isSuccess) {
        try {
            if (init) {
                log("头条上报==>register", "method : " + method + " , isSuccess : " + isSuccess);
                GameReportHelper.onEventRegister(method, isSuccess);
            }
        } catch (Exception e) {
            error(e, "头条上报==>register");
        }
    }

    /**
     * 更新等级
     *
     * @param level 等级
     */
    public void updateLevel(int level) {
        try {
            if (init) {
                log("头条上报==>updateLevel", "level : " + level);
                GameReportHelper.onEventUpdateLevel(level);
            }
        } catch (Exception e) {
            error(e, "头条上报==>updateLevel");
        }
    }

    /**
     * 游戏⽀付事件
     */
    public void purchase(String contentType, String contentName, String contentId, int contentNum,
                         String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        try {
            if (init) {
                log("头条上报==>purchase", "content_type : " + contentType + " , content_name : " + contentName + " , content_id : " + contentId + " , content_num : " + contentNum + " , payment_channel : " + paymentChannel + " , currency : " + currency + " , is_success : " + isSuccess + " , currency_amount : " + currencyAmount);
                // Arguments go to the SDK in the order received; currencyAmount is an int, so only
                // whole amounts can be reported.
                GameReportHelper.onEventPurchase(contentType, contentName, contentId, contentNum, paymentChannel, currency, isSuccess, currencyAmount);
            }
        } catch (Exception e) {
            error(e, "头条上报==>purchase");
        }
    }

    /**
     * 游戏登录上报
     */
    public void login(String method, boolean isSuccess) {
        try {
            if (init) {
                log("头条上报==>login", "method : " + method + " , isSuccess : " + isSuccess);
                GameReportHelper.onEventLogin(method, isSuccess);
            }
        } catch (Exception e) {
            error(e, "头条上报==>login");
        }
    }

    /**
     * These delegate to the logger the constructor creates; the catch blocks and init's progress
     * messages all go through them.
     */
    public void log(String tag, Object content) {
        logger.log(tag, content);
    }

    public void warn(String tag, String warning) {
        logger.warn(tag, warning);
    }

    public void error(Throwable throwable, String description) {
        logger.error(throwable, description);
    }

}
