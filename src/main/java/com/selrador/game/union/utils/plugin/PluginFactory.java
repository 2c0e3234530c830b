/*
 * Loads two asset files into in-memory maps and builds plugin objects from them by reflection.
 * loadDeveloperConfig fills developerConfig from a properties asset, and loadPluginConfig fills
 * supportedPlugins from an XML asset, mapping an integer type to a class name. initPlugin reads
 * supportedPlugins, so it can only build types that an earlier loadPluginConfig call stored. Both
 * maps belong to the single instance returned by getInstance, and all logging goes to the logger
 * of GameUnionManager.
 */
package com.selrador.game.union.utils.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Xml;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.game.union.manager.GameUnionManager;
import com.selrador.game.union.utils.AssetsUtils;

import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

/**
 * 插件代理工厂，加载配置，初始化插件
 */
public class PluginFactory implements ILoggerOperation {
    /**
     * 当前实例
     */
    private static PluginFactory instance;
    /**
     * 支持的插件 key:插件类型 value：插件名称
     */
    private Map<Integer, String> supportedPlugins;
    /**
     * 开发者配置
     */
    private Map<String, String> developerConfig;

    @SuppressLint("UseSparseArrays")
    private PluginFactory() {
        if (supportedPlugins == null) {
            supportedPlugins = new HashMap<>();
        }
        if (developerConfig == null) {
            developerConfig = new HashMap<>();
        }
    }

    public static PluginFactory getInstance() {
        // Creation is locked on the class so that concurrent first calls share one instance.
        synchronized (PluginFactory.class) {
            if (instance == null) {
                instance = new PluginFactory();
            }
        }
        return instance;
    }

    /**
     * 加载开发者配置文件
     */
    public void loadDeveloperConfig(Activity activity) {
        try {
            //属性对象
            Properties pro = new Properties();
            //通过Asset文件夹下的字节输入流来读配置文件
            InputStream is = activity.getAssets().open("developer_config.properties");
            //将配置文件加载到Properties对象中
            pro.load(is);
            is.close();
            //从Properties对象中得到key值的集合
            for (Map.Entry<Object, Object> entry : pro.entrySet()) {
                String keyStr = entry.getKey().toString().trim();
                String keyVal = entry.getValue().toString().trim();
                // Keys already present are kept, so calling this again never overwrites a value.
                // Within one file, Properties.load has already reduced a repeated key to its last
                // value.
                if (!developerConfig.containsKey(keyStr)) {
                    developerConfig.put(keyStr, keyVal);
                }
            }
            this.log("loadDeveloperConfig", "developerConfig:" + developerConfig);
        } catch (Exception e) {
            this.error(e, "loadDeveloperConfig");
        }
    }

    /**
     * 加载插件配置文件
     */
    public void loadPluginConfig(Activity activity) {
        try {
            String content = AssetsUtils.getInstance().getAssetsFileContent(activity, "plugin_config.xml");

            // A null or empty result from the asset read returns here and leaves supportedPlugins
            // untouched.
            if (TextUtils.isEmpty(content)) {
                this.log("loadPluginConfig", "没有找到'plugin_config.xml'文件");
                return;
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int eventType = parser.getEventType();
            // The loop visits every parse event until the document ends. Only start tags named
            // plugin are acted on; other tags, text and end tags are passed over.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("plugin".equals(tag)) {
                            int count = parser.getAttributeCount();
                            // Missing attributes fall back to an empty name and type 0, so a
                            // plugin tag without a type attribute is stored under key 0.
                            String name = "", desc = "";
                            int type = 0;
                            for (int i = 0; i < count; i++) {
                                String attributeName = parser.getAttributeName(i);
                                if (attributeName.equals("name")) {
                                    name = parser.getAttributeValue(i);
                                }
                                if (attributeName.equals("desc")) {
                                    desc = parser.getAttributeValue(i);
                                }
                                if (attributeName.equals("type")) {
                                    // A type that is not a number throws here, which jumps to the
                                    // outer catch and stops the whole parse. Plugins stored before
                                    // that tag stay in the map.
                                    type = Integer.parseInt(parser.getAttributeValue(i));
                                }
                            }
                            // A later tag with the same type replaces the earlier name. For
                            // example, two tags with type="3" leave only the second class name
                            // under key 3.
                            this.supportedPlugins.put(type, name);
                            this.log("loadPluginConfig", "Current Supported Plugin: " + type + ", name:" + name + ", Desc:" + desc);
                        }
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            this.error(e, "loadPluginConfig");
        }
    }

    /**
     * 加载支持的插件
     */
    public Object initPlugin(int type) {
        Class localCls = null;
        Object object;
        try {
            // Only types stored by loadPluginConfig are built. The class must have a constructor
            // that takes an Activity, and that constructor receives the game activity from the
            // GameUnionManager init params.
            if (this.supportedPlugins.containsKey(type)) {
                String name = this.supportedPlugins.get(type);
                localCls = Class.forName(name);
                Constructor localConstructor = localCls.getDeclaredConstructor(Activity.class);
                object = localConstructor.newInstance(GameUnionManager.getInstance()
                        .getInitParams().getGameActivity());
                this.log("initPlugin", "pluginName:" + name + " ,localClass:" + localCls + " , Object:" + object);
                return object;
            } else if (type == 1 || type == 2) {
                this.log("initPlugin", "The config of the mergeSDK is not support plugin type:" + type);
            } else {
                this.log("initPlugin", "The config of the mergeSDK is not support plugin type:" + type);
            }
        } catch (Exception e) {
            this.error(e, "initPlugin");
        }
        // 未能创建实例时返回已加载的插件类（未加载时为 null）
        object = localCls;
        return object;
    }

    /**
     * 获取开发者配置信息
     */
    public Map<String, String> getDeveloperConfig() {
        // Both getters return the live maps, so a caller's changes are seen by the factory, and
        // they change which types initPlugin can build.
        return developerConfig;
    }

    /**
     * 获取支持的插件信息
     */
    public Map<Integer, String> getSupportedPlugins() {
        return supportedPlugins;
    }

    @Override
    public void log(String tag, Object logString) {
        // log, warn and error all forward to the logger held by GameUnionManager.
        GameUnionManager.getInstance().getLogger().log(tag, logString);
    }

    @Override
    public void warn(String tag, String warnString) {
        GameUnionManager.getInstance().getLogger().warn(tag, warnString);
    }

    @Override
    public void error(Throwable throwable, String tag) {
        GameUnionManager.getInstance().getLogger().error(throwable, tag);
    }
}
