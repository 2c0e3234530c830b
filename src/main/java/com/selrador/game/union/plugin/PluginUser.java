/*
 * Dispatches account-related calls to one user implementation, chosen in init and held by a
 * process-wide singleton. Every forwarding method follows the same shape. If no implementation is
 * set it does nothing, and boolean queries return false. Any exception thrown by the
 * implementation is caught and sent to the shared logger rather than to the caller. init must
 * therefore run before the other calls have any effect.
 */
package com.selrador.game.union.plugin;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.game.union.channel.Channel_DefaultSdk_User;
import com.selrador.game.union.impl.plugin.IUser;
import com.selrador.game.union.manager.GameUnionManager;
import com.selrador.game.union.model.GameUnionUserExtraData;
import com.selrador.game.union.util.config.PluginConfig;

/**
 * 类描述：用户插件调度
 */
public class PluginUser implements IUser, ILoggerOperation {

    /**
     * 单例对象
     */
    private static PluginUser instance = null;

    /**
     * IUser子类
     */
    private IUser userPlugin;

    /**
     * 当前渠道
     */
    private int defaultChannel = Integer.parseInt(GameUnionManager.getInstance().getDefaultMergeChannel());

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static PluginUser getInstance() {
        // The lock is taken on every call, so concurrent callers cannot create two instances; the
        // first construction parses the default merge channel with Integer.parseInt and throws if
        // that value is not numeric.
        synchronized (PluginUser.class) {
            if (instance == null) {
                instance = new PluginUser();
            }
        }
        return instance;
    }

    /**
     * 插件初始化
     *
     * @param channel 渠道
     */
    public void init(int channel) {
        try {
            // Entry 1 of the supported plugin list names the user plugin. On the default channel a
            // missing or null entry throws, and the exception is only logged, leaving userPlugin
            // unchanged.
            String pluginName = PluginConfig.getInstance().getPluginNames().get(1);
            log("init", "value:" + pluginName);
            // The built-in implementation is built straight from the game Activity only when the
            // channel is the default one and the configured name matches exactly. Otherwise the
            // plugin is created from configuration entry 1.
            if (channel == defaultChannel && pluginName.equals("Channel_DefaultSdk_User")) {
                userPlugin = new Channel_DefaultSdk_User(GameUnionManager.getInstance().getInitParams().getGameActivity());
            } else {
                userPlugin = (IUser) PluginConfig.getInstance().createPlugin(1);
                // Logged before the fallback, so the log shows null whenever the configured plugin
                // could not be created.
                log("init", "userPlugin:" + userPlugin);
                if (userPlugin == null) {
                    userPlugin = new Channel_DefaultSdk_User(GameUnionManager.getInstance().getInitParams().getGameActivity());
                }
            }
        } catch (Exception e) {
            error(e, "init");
        }
    }

    @Override
    public void login() {
        try {
            if (userPlugin != null) {
                userPlugin.login();
            }
        } catch (Exception e) {
            error(e, "login");
        }
    }

    @Override
    public void loginCustom(String customLoginKey) {
        try {
            if (userPlugin != null) {
                userPlugin.loginCustom(customLoginKey);
            }
        } catch (Exception e) {
            error(e, "loginCustom");
        }
    }

    @Override
    public void switchLogin() {
        try {
            if (userPlugin != null) {
                userPlugin.switchLogin();
            }
        } catch (Exception e) {
            error(e, "switchLogin");
        }
    }

    /**
     * Returns false both when no plugin is set and when the plugin throws, so callers cannot tell
     * either case from a plugin that chose not to show the account center.
     */
    @Override
    public boolean showAccountCenter() {
        boolean shown = false;
        try {
            if (userPlugin != null) {
                shown = userPlugin.showAccountCenter();
            }
        } catch (Exception e) {
            error(e, "showAccountCenter");
        }
        return shown;
    }

    @Override
    public void logout() {
        try {
            if (userPlugin != null) {
                userPlugin.logout();
            }
        } catch (Exception e) {
            error(e, "logout");
        }
    }

    /**
     * The extra data object goes to the plugin as given; this layer does no null check on it.
     */
    @Override
    public void submitExtraData(GameUnionUserExtraData extraData) {
        try {
            if (userPlugin != null) {
                userPlugin.submitExtraData(extraData);
            }
        } catch (Exception e) {
            error(e, "submitExtraData");
        }
    }

    @Override
    public void exit() {
        try {
            if (userPlugin != null) {
                userPlugin.exit();
            }
        } catch (Exception e) {
            error(e, "exit");
        }
    }

    @Override
    public void postGiftCode(String giftCode) {
        try {
            if (userPlugin != null) {
                userPlugin.postGiftCode(giftCode);
            }
        } catch (Exception e) {
            error(e, "postGiftCode");
        }
    }

    @Override
    public void realNameRegister() {
        try {
            if (userPlugin != null) {
                userPlugin.realNameRegister();
            }
        } catch (Exception e) {
            error(e, "realNameRegister");
        }
    }

    @Override
    public void queryAntiAddiction() {
        try {
            if (userPlugin != null) {
                userPlugin.queryAntiAddiction();
            }
        } catch (Exception e) {
            error(e, "queryAntiAddiction");
        }
    }

    /**
     * Reports false while init has not installed a plugin, so callers can probe support at any
     * time without getting an exception.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        boolean isSupport = false;
        try {
            if (userPlugin != null) {
                isSupport = userPlugin.isSupportMethod(methodName);
            }
        } catch (Exception e) {
            error(e, "isSupport");
        }
        return isSupport;
    }

    @Override
    public void log(String tag, Object msg) {
        GameUnionManager.getInstance().getLogger().log(tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        GameUnionManager.getInstance().getLogger().warn(tag, msg);
    }

    @Override
    public void error(Throwable t, String tag) {
        //  捕获异常信息
        GameUnionManager.getInstance().getLogger().error(t, tag);
    }
}
