/*
 * Reads a named file from the app's assets folder into a String through a lazily created
 * singleton. getAssetsFileContent first checks the name against the top-level asset listing, then
 * reads the whole file through getAssetsData. Each failure is logged and yields an empty string
 * instead of an exception.
 */
package com.selrador.game.union.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.game.union.manager.GameUnionManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * 类描述：读取assets目录数据定义工具类
 */
public class AssetsUtils implements ILoggerOperation {

    /**
     * 单例对象
     */
    private static AssetsUtils instance = null;

    /**
     * 获取工具类单例方法
     *
     * @return 单例对象
     */
    public static AssetsUtils getInstance() {
        synchronized (AssetsUtils.class) {
            if (instance == null) {
                instance = new AssetsUtils();
            }
        }
        return instance;
    }

    /**
     * 获取assets目录下文件的数据
     *
     * @param context 上下文
     * @param xmlName 文件名
     * @return 文件中的数据源
     */
    public String getAssetsFileContent(Context context, String xmlName) {
        // Starts empty, so a missing file, an empty file or an exception during listing all return
        // the empty string.
        String apiValue = "";
        try {
            boolean hasConfig = false;
            //	获取assets目录下所有文件
            String[] filenames = context.getAssets().list("");
            // Only exact matches against top-level entries count (list("") lists the assets root),
            // so a file in a subfolder or with different letter case is reported as not found.
            for (String assetFileName : filenames) {
                if (xmlName.equals(assetFileName)) {
                    hasConfig = true;
                    apiValue = getAssetsData(context, xmlName);
                    if (TextUtils.isEmpty(apiValue) || "".equals(apiValue)) {
                        apiValue = "";
                    }
                }
            }
            if (!hasConfig) {
                log("getAssetsFileContent", "没有找到" + xmlName + "文件");
            }
        } catch (Exception e) {
            error(e, "getAssetsFileContent");
        }
        return apiValue;
    }

    /**
     * 读取assets目录下文件中所有数据
     *
     * @param context   上下文
     * @param fileName 文件名
     * @return 文件内容，读取失败时为空字符串
     */
    private String getAssetsData(Context context, String fileName) {
        String result = "";
        // Reads the whole file into one buffer sized from available() and decodes it with the
        // platform's default charset.
        try {
            //	读取文件内容
            InputStream inputStream = context.getAssets().open(fileName);
            //	获取文件的字节数
            int length = inputStream.available();
            //	创建用于存放数据的字节数组
            byte[] buffer = new byte[length];
            //	将InputStream中的数据读取到该数组中
            inputStream.read(buffer);
            inputStream.close();
            //	重新构造字符串
            result = new String(buffer);
        } catch (IOException e) {
            // On an IOException the result stays empty, which the caller treats the same as an
            // empty file.
            error(e, "getAssetsData");
        }
        return result;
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
