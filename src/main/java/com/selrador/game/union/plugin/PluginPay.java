/*
 * Chooses one pay implementation and forwards pay requests to it from a process-wide singleton.
 * init picks the implementation from the plugin configuration. Until init sets one,
 * isSupportMethod returns false and pay does nothing. Each forwarded call catches any exception
 * and sends it to the shared logger, so exceptions from the implementation do not reach the
 * caller.
 */
package com.selrador.game.union.plugin;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.game.union.channel.Channel_DefaultSdk_Pay;
import com.selrador.game.union.impl.plugin.IPay;
import com.selrador.game.union.manager.GameUnionManager;
import com.selrador.game.union.model.GameUnionPayParams;
import com.selrador.game.union.util.config.PluginConfig;

/**
 * 类描述：支付插件调度
 */
public class PluginPay implements IPay, ILoggerOperation {

    /**
     * 单例对象
     */
    private static PluginPay instance = null;

    /**
     * IPay子类
     */
    private IPay payPlugin;

    /**
     * 当前渠道
     */
    private int defaultChannel = Integer.parseInt(GameUnionManager.getInstance().getDefaultMergeChannel());

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static PluginPay getInstance() {
        // The lock is taken on every call, not only on first creation, so concurrent callers
        // cannot create two instances; creating the first instance also parses the default merge
        // channel with Integer.parseInt, which throws on a non-numeric value.
        synchronized (PluginPay.class) {
            if (instance == null) {
                instance = new PluginPay();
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
            // Entry 2 of the supported plugin list names the pay plugin. If it is missing or null on
            // the default channel, the exception is only logged and payPlugin keeps its previous
            // value.
            String pluginName = PluginConfig.getInstance().getPluginNames().get(2);
            log("init", "value:" + pluginName);
            // The built-in implementation is created directly only when the requested channel
            // equals the default one and the configured name matches exactly. Otherwise the plugin
            // is created from configuration entry 2, and the built-in one is used if that yields
            // null.
            if (channel == defaultChannel && pluginName.equals("Channel_DefaultSdk_Pay")) {
                payPlugin = new Channel_DefaultSdk_Pay(GameUnionManager.getInstance().getInitParams().getGameActivity());
            } else {
                payPlugin = (IPay) PluginConfig.getInstance().createPlugin(2);
                if (payPlugin == null) {
                    payPlugin = new Channel_DefaultSdk_Pay(GameUnionManager.getInstance().getInitParams().getGameActivity());
                }
            }
        } catch (Exception e) {
            error(e, "init");
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        boolean isSupport = false;
        try {
            if (payPlugin != null) {
                isSupport = payPlugin.isSupportMethod(methodName);
            }
        } catch (Exception e) {
            error(e, "isSupport");
        }
        return isSupport;
    }

    @Override
    public void pay(GameUnionPayParams data) {
        try {
            if (payPlugin != null) {
                payPlugin.pay(data);
            }
        } catch (Exception e) {
            error(e, "pay");
        }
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
