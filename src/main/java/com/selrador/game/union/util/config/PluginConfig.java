/*
 * Holds two maps loaded from app assets: developer settings from a properties file, and a table
 * from plugin type number to class name read from the plugin elements of an XML file. The load
 * methods fill these maps on one shared, lazily created instance. createPlugin then looks a type
 * up in the table and builds that class by reflection, passing the game activity from
 * GameUnionManager's init params. loadPluginConfig therefore has to run before createPlugin can
 * find any type. Errors are logged, not rethrown.
 */
package com.selrador.game.union.util.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Xml;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.game.union.manager.GameUnionManager;
import com.selrador.game.union.util.AssetsReader;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

/**
 * Plugin Config Util class
 *
 */
public class PluginConfig implements ILoggerOperation {
    private static PluginConfig instance;

    /**
     * Maps a type number to a class name; a later plugin element with the same type replaces the
     * earlier name.
     */
    private Map<Integer,String> pluginNames;
    /**
     * The first value loaded for a key is kept; later loads only add keys that are not already
     * present.
     */
    private Map<String,String> developerConfig;

    @SuppressLint("UseSparseArrays")
    private PluginConfig(){
        // The fields carry no initializer, so both maps are always created here.
        if (pluginNames == null){
            pluginNames = new HashMap<>();
        }
        if (developerConfig == null){
            developerConfig = new HashMap<>();
        }
    }

    /**
     * Single instance getter
     * @return PluginConfig object
     */
    public static PluginConfig getInstance(){
        synchronized (PluginConfig.class){
            if (instance == null){
                instance = new PluginConfig();
            }
        }

        return instance;
    }

    /**
     * init developer config
     * @param activity mainActivity
     */
    public void loadDeveloperConfig(Activity activity){
        try{
            Properties properties = new Properties();
            InputStream inputStream = activity.getAssets().open("developer_config.properties");
            properties.load(inputStream);
            inputStream.close();

            for(Map.Entry<Object,Object> item:properties.entrySet()){
                // Keys and values are trimmed, so a line "appId= 12 " is stored as "appId" to
                // "12".
                String key = item.getKey().toString().trim();
                String val = item.getValue().toString().trim();
                if (!developerConfig.containsKey(key)){
                    developerConfig.put(key,val);
                }
            }

            logInfo("loadDeveloperConfig", "developerConfig:"+developerConfig);
        } catch(Exception e){
            logError(e,"loadDeveloperConfig");
        }
    }

    /**
     * init plugin config
     * @param activity mainActivity
     */
    public void loadPluginConfig(Activity activity){
        try{
            // getAssetFileContent returns "" both for a missing file and for a failed read, so
            // this one check covers both.
            String content = AssetsReader.getInstance().getAssetFileContent(activity,"plugin_config.xml");
            if (TextUtils.isEmpty(content)){
                logInfo("loadPluginConfig","没有找到'plugin_config.xml'文件");
                return;
            }

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));

            // Advances with parser.next() until END_DOCUMENT, looking only at start tags.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    // Every plugin element is read, wherever it is nested.
                    case XmlPullParser.START_TAG:
                        if ("plugin".equals(parser.getName())){
                            String name = "";
                            String desc = "";
                            // Missing attributes keep these defaults, so a plugin element without
                            // a type is stored under 0 and one without a name maps to "".
                            int type = 0;
                            int count = parser.getAttributeCount();
                            for (int i = 0; i < count; i++){
                                String attrName = parser.getAttributeName(i);
                                if (attrName.equals("name")){ name = parser.getAttributeValue(i); }
                                if (attrName.equals("desc")){ desc = parser.getAttributeValue(i); }
                                // A non-numeric type throws NumberFormatException, which ends the
                                // whole parse while keeping the plugins already stored.
                                if (attrName.equals("type")){ type = Integer.parseInt(parser.getAttributeValue(i)); }
                            }

                            pluginNames.put(type,name);
                            logInfo("loadPluginConfig","Current Supported Plugin: "+type+", name:"+name+", Desc:"+desc);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch(Exception e){
            logError(e,"loadPluginConfig");
        }
    }

    /**
     * create plugin object
     * @param type plugin type
     * @return plugin object
     */
    public Object createPlugin(int type){
        // Returns the new plugin instance, or null with a log line when the type is not in the
        // table.
        Class localClass = null;
        try{
            Object object;

            if (pluginNames.containsKey(type)){
                String pluginName = pluginNames.get(type);
                localClass = Class.forName(pluginName);
                // The configured class needs a constructor taking exactly one Activity, and the
                // activity comes from GameUnionManager's init params.
                object = localClass.getDeclaredConstructor(Activity.class).newInstance(GameUnionManager.getInstance().getInitParams().getGameActivity());
                logInfo("initPlugin","pluginName:"+pluginName+" ,localClass:"+localClass+" , Object:"+object);
                return object;
            } else {
                if (type == 1 || type == 2){
                    logInfo("initPlugin", "The config of the mergeSDK is not support plugin type:" + type);
                } else {
                    logInfo("initPlugin", "The config of the mergeSDK is not support plugin type:" + type);
                }
            }
        } catch (Exception e){
            logError(e,"initPlugin");
        }

        return localClass;
    }

    /**
     * get developer config map object
     * @return developer config map object
     */
    public Map<String,String> getDeveloperConfig() {
        // Returns the field itself, so changes made by callers affect the shared instance.
        return developerConfig;
    }

    /**
     * get plugin config map object
     * @return plugin config map object
     */
    public Map<Integer, String> getPluginNames() {
        // Also the live map, so entries added here are seen by createPlugin.
        return pluginNames;
    }

    @Override
    public void logInfo(String tag, Object message) {
        GameUnionManager.getInstance().getLogger().logInfo(tag,message);
    }

    @Override
    public void logError(Throwable throwable, String tag) {
        GameUnionManager.getInstance().getLogger().logError(throwable,tag);
    }
}
