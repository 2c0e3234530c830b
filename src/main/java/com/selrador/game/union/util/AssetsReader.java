package com.selrador.game.union.util;

import android.content.Context;
import android.text.TextUtils;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.game.union.manager.GameUnionManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Assets File Reader Util
 *
 */
public class AssetsReader implements ILoggerOperation {
    private static AssetsReader instance;

    /**
     * single instance object getter
     * @return AssetsReader Instance
     */
    public static AssetsReader getInstance(){
        // Lazy creation is guarded by the class lock, so concurrent first calls share one
        // instance.
        synchronized (AssetsReader.class){
            if(instance == null){
                instance = new AssetsReader();
            }
        }

        return instance;
    }

    /**
     * Read assets file content
     * @param context Android Context
     * @param fileName Assets File Name
     * @return file content, or an empty string on read failure
     */
    private String readAssetFile(Context context, String fileName){
        // Read failures are logged and reported as an empty string instead of being thrown.
        String content = "";

        try {
            InputStream inputStream = context.getAssets().open(fileName);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            content = new String(buffer);
        } catch (IOException e){
            logError(e,"getAssetsData");
        }

        return content;
    }

    /**
     * Get assets file Content
     * @param context Android Context
     * @param fileName Assets File Name
     * @return Assets File content, or an empty string if it is missing
     */
    public String getAssetFileContent(Context context, String fileName){
        String content = "";

        try {
            // Only names at the assets root are listed. A fileName containing a folder path never
            // matches and yields an empty string.
            String[] assetsOfFiles = context.getAssets().list("");
            boolean isExists = false;

            for(String assetFileName:assetsOfFiles){
                if(fileName.equals(assetFileName)){
                    isExists = true;
                    content = readAssetFile(context,fileName);
                    if(TextUtils.isEmpty(content) || "".equals(content)){
                        content = "";
                    }
                    break;
                }
            }

            // A missing file is only logged. Callers get an empty string, the same result as an
            // unreadable file.
            if(!isExists) {
                logInfo("getAssetsFileContent","没有找到"+fileName+"文件");
            }
        } catch (Exception e){
            logError(e,"getAssetsFileContent");
        }

        return content;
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
