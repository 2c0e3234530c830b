/*
 * Builds signed requests for a game-union service and posts them through HttpManager. Each public
 * call creates a GameUnionApiRequest holding a service name, channel IDs and an extension JSON
 * that always carries subChannel. It signs the request with a lowercase MD5 of service, appID,
 * channelID (omitted in getOrderId), extension and login key, joined with no separators, flattens
 * the request to a string map with Gson and posts the map. A response JSONObject reaches the
 * caller's IJsonCallback as text. The request and map sit in shared fields, so the calls are
 * synchronized and each call clears them when it ends.
 */
package com.selrador.game.union.manager.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.game.union.impl.api.IHttpCallback;
import com.selrador.game.union.impl.api.IJsonCallback;
import com.selrador.game.union.http.HttpManager;
import com.selrador.game.union.manager.GameUnionManager;
import com.selrador.game.union.model.GameUnionOrderParams;
import com.selrador.game.union.model.GameUnionUserExtraData;
import com.selrador.game.union.model.api.GameUnionApiRequest;
import com.selrador.game.union.util.Md5Util;
import com.selrador.game.union.util.DeviceInfo;

import java.util.Map;

import org.json.JSONObject;

public class GameUnionApiManager implements ILoggerOperation {
    /**
     * Request being built by the current call. Each public method replaces it at the start, and
     * recycle() sets it to null when the method returns.
     */
    private GameUnionApiRequest mRequest;
    private static GameUnionApiManager instance;
    /**
     * String-map form of mRequest, which is what gets posted. Like mRequest, it only has meaning
     * inside one synchronized call.
     */
    private Map<String, String> dataMap;
    /**
     * Sub-channel value put into every extension JSON. It is static and never reassigned in this
     * class, so each request sends 100.
     */
    private static String subChannel = "100";

    /**
     * Lazily creates the single shared instance. The class lock is taken on every call, so
     * creation happens at most once even when threads race.
     */
    public static GameUnionApiManager getInstance(){
        synchronized (GameUnionApiManager.class){
            if(instance == null){
                instance = new GameUnionApiManager();
            }
        }
        return instance;
    }

    /**
     * Calls service us.info.channel with the merge channel as channelID and an extension of udid
     * and subChannel. Unlike authLogin, it sets no sdkChannelID or uuid.
     */
    public synchronized void getChannelInfo(final IJsonCallback callback){
        try{
            mRequest = new GameUnionApiRequest();
            mRequest.setService("us.info.channel");
            mRequest.setChannelID(GameUnionManager.getInstance().getMergeChannel());
            JSONObject extensionJson = new JSONObject();
            extensionJson.put("udid", GameUnionManager.getInstance().getUuid());
            extensionJson.put("subChannel", subChannel);
            mRequest.setExtension(extensionJson.toString());
            // The sign input is a plain concatenation, e.g. appID 7, channel 5 and key K give
            // service=us.info.channelappID=7channelID=5extension={...}K. The extension text is the
            // same JSON set just above, so the signed text matches what is sent.
            String signStr = "service=us.info.channel" + "appID=" + GameUnionManager.getInstance().getInitParams().getAppId() +
                    "channelID=" + GameUnionManager.getInstance().getMergeChannel() +
                    "extension=" + extensionJson + GameUnionManager.getInstance().getInitParams().getLoginKey();
            String sign = Md5Util.md5(signStr).toLowerCase();
            mRequest.setSign(sign);
            // Round-trips the request through Gson JSON to get a flat Map<String,String> for the
            // post. Gson skips null fields by default, so fields left unset are not sent.
            dataMap = new Gson().fromJson(new Gson().toJson(mRequest),
                    new TypeToken<Map<String,String>>(){}.getType());
            // The response handlers use only the caller's callback, not the shared fields.
            // Clearing those fields in finally therefore leaves a response unaffected even if it
            // arrives after this method returns.
            HttpManager.getInstance().post(dataMap, new IHttpCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    callback.onSuccess(jsonObject.toString());
                }

                @Override
                public void onFailed(String message) {
                    callback.onFailed(message);
                }
            });
        } catch (Exception e) {
            // Any exception thrown while building the request or starting the post is logged, when
            // API logging is on, and reported through onFailed with its localized message.
            error(e,"getChannelInfo");
            callback.onFailed(e.getLocalizedMessage());
        }finally {
            // Runs whether or not the post started, so no request or map outlives this call.
            recycle();
        }
    }

    /**
     * Checks a login with service us.login.check. The caller's extensionJson is modified in place
     * with udid, subChannel and device IDs. A null extensionJson throws inside the try and ends in
     * onFailed.
     */
    public synchronized void authLogin(JSONObject extensionJson, final IJsonCallback callback){
        try{
            mRequest = new GameUnionApiRequest();
            mRequest.setService("us.login.check");
            String sdkChannelID = String.valueOf(GameUnionManager.getInstance().getSdkChannelId());
            // When the SDK channel ID, as text, equals the default merge channel, the two IDs swap
            // roles: channelID carries the SDK channel and sdkChannelID carries the merge channel.
            // Otherwise channelID is the merge channel. For example, SDK channel 12 with default
            // 12 sends channelID 12.
            if(sdkChannelID.equals(GameUnionManager.getInstance().getDefaultMergeChannel())){
                mRequest.setChannelID(String.valueOf(GameUnionManager.getInstance().getSdkChannelId()));
                mRequest.setSdkChannelID(GameUnionManager.getInstance().getMergeChannel());
            }else {
                mRequest.setChannelID(GameUnionManager.getInstance().getMergeChannel());
                mRequest.setSdkChannelID(String.valueOf(GameUnionManager.getInstance().getSdkChannelId()));
            }
            mRequest.setUuid(GameUnionManager.getInstance().getUuid());

            extensionJson.put("udid", GameUnionManager.getInstance().getUuid());
            extensionJson.put("subChannel", subChannel);
            // Device IDs are read using the game activity from the init params. An ID missing from
            // the map gives null, and org.json's put with a null value leaves that key out of the
            // extension.
            Map<String, String> map = DeviceInfo.getInstance()
                    .getDeviceIds(GameUnionManager.getInstance().getInitParams().getGameActivity());
            extensionJson.put("imei1", map.get("imei1"));
            extensionJson.put("imei2", map.get("imei2"));
            extensionJson.put("imei3", map.get("imei3"));
            extensionJson.put("meid", map.get("meid"));
            // Set only after every key has been added, because the same JSON text is signed below.
            // A put after this line would make the sign and the extension disagree.
            mRequest.setExtension(extensionJson.toString());
            StringBuilder signStr = new StringBuilder();
            // Repeats the branch test above, so the channelID in the sign always equals the
            // channelID set on the request.
            if(sdkChannelID.equals(GameUnionManager.getInstance().getDefaultMergeChannel())){
                signStr.append("service=").append("us.login.check")
                        .append("appID=").append(GameUnionManager.getInstance().getInitParams().getAppId())
                        .append("channelID=").append(GameUnionManager.getInstance().getSdkChannelId())
                        .append("extension=").append(extensionJson)
                        .append(GameUnionManager.getInstance().getInitParams().getLoginKey());
            }else {
                signStr.append("service=").append("us.login.check")
                        .append("appID=").append(GameUnionManager.getInstance().getInitParams().getAppId())
                        .append("channelID=").append(GameUnionManager.getInstance().getMergeChannel())
                        .append("extension=").append(extensionJson)
                        .append(GameUnionManager.getInstance().getInitParams().getLoginKey());
            }
            String sign = Md5Util.md5(signStr.toString()).toLowerCase();
            mRequest.setSign(sign);
            dataMap = new Gson().fromJson(new Gson().toJson(mRequest),
                    new TypeToken<Map<String,String>>(){}.getType());
            HttpManager.getInstance().post(dataMap, new IHttpCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    callback.onSuccess(jsonObject.toString());
                }

                @Override
                public void onFailed(String message) {
                    callback.onFailed(message);
                }
            });
        }catch (Exception e){
            error(e,"authLogin");
            callback.onFailed(e.getLocalizedMessage());
        }finally {
            recycle();
        }
    }

    /**
     * Submits role data to us.info.user. Gson serializes the user extra data into the extension,
     * then udid and subChannel are put on top, overwriting any fields with the same names.
     */
    public synchronized void submitExtraData(GameUnionUserExtraData userExtraData, final IJsonCallback callback){
        try{
            mRequest = new GameUnionApiRequest();
            mRequest.setService("us.info.user");
            String channelID = GameUnionManager.getInstance().getMergeChannel();
            // Here the swap test compares the merge channel itself with the default, whereas
            // authLogin compares the SDK channel ID.
            if(channelID.equals(GameUnionManager.getInstance().getDefaultMergeChannel())){
                mRequest.setChannelID(String.valueOf(GameUnionManager.getInstance().getSdkChannelId()));
                mRequest.setSdkChannelID(GameUnionManager.getInstance().getMergeChannel());
            }else {
                mRequest.setChannelID(GameUnionManager.getInstance().getMergeChannel());
                mRequest.setSdkChannelID(String.valueOf(GameUnionManager.getInstance().getSdkChannelId()));
            }
            JSONObject extraJson = new JSONObject(new Gson().toJson(userExtraData));
            extraJson.put("udid", GameUnionManager.getInstance().getUuid());
            extraJson.put("subChannel", subChannel);
            mRequest.setExtension(extraJson.toString());
            StringBuilder signStr = new StringBuilder();
            // Reads channelID back from the request, so the sign follows whichever branch ran
            // above.
            signStr.append("service=").append("us.info.user")
                    .append("appID=").append(GameUnionManager.getInstance().getInitParams().getAppId())
                    .append("channelID=").append(mRequest.getChannelID())
                    .append("extension=").append(extraJson)
                    .append(GameUnionManager.getInstance().getInitParams().getLoginKey());
            String sign = Md5Util.md5(signStr.toString()).toLowerCase();
            mRequest.setSign(sign);
            dataMap = new Gson().fromJson(new Gson().toJson(mRequest),
                    new TypeToken<Map<String,String>>(){}.getType());
            HttpManager.getInstance().post(dataMap, new IHttpCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    callback.onSuccess(jsonObject.toString());
                }

                @Override
                public void onFailed(String message) {
                    callback.onFailed(message);
                }
            });
        }catch (Exception e){
            error(e,"submitExtraData");
            callback.onFailed(e.getLocalizedMessage());
        }finally {
            recycle();
        }
    }

    /**
     * Creates an order through cp.pay.create. No channelID is set, and the sign input below has no
     * channelID part: it is service, appID, extension, then login key.
     */
    public synchronized void getOrderId(GameUnionOrderParams orderParams, final IJsonCallback callback){
        try{
            mRequest = new GameUnionApiRequest();
            mRequest.setService("cp.pay.create");
            // Order params form the base of the extension, to which udid, subChannel, the SDK
            // channel ID under the key channel, and device IDs are added.
            JSONObject orderJson = new JSONObject(new Gson().toJson(orderParams));
            orderJson.put("udid", GameUnionManager.getInstance().getUuid());
            orderJson.put("subChannel", subChannel);
            orderJson.put("channel", GameUnionManager.getInstance().getSdkChannelId());
            Map<String, String> map = DeviceInfo.getInstance()
                    .getDeviceIds(GameUnionManager.getInstance().getInitParams().getGameActivity());
            orderJson.put("imei1", map.get("imei1"));
            orderJson.put("imei2", map.get("imei2"));
            orderJson.put("imei3", map.get("imei3"));
            orderJson.put("meid", map.get("meid"));
            mRequest.setExtension(orderJson.toString());
            StringBuilder signStr = new StringBuilder();
            signStr.append("service=").append("cp.pay.create")
                    .append("appID=").append(GameUnionManager.getInstance().getInitParams().getAppId())
                    .append("extension=").append(orderJson.toString())
                    .append(GameUnionManager.getInstance().getInitParams().getLoginKey());
            String sign = Md5Util.md5(signStr.toString()).toLowerCase();
            mRequest.setSign(sign);
            dataMap = new Gson().fromJson(new Gson().toJson(mRequest),
                    new TypeToken<Map<String,String>>(){}.getType());
            HttpManager.getInstance().post(dataMap, new IHttpCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    callback.onSuccess(jsonObject.toString());
                }

                @Override
                public void onFailed(String message) {
                    callback.onFailed(message);
                }
            });

        }catch (Exception e){
            error(e,"getOrderId");
            callback.onFailed(e.getLocalizedMessage());
        }finally {
            recycle();
        }
    }

    /**
     * Queries payment status with us.pay.checkPay. It sends the merge channel as channelID and the
     * SDK channel ID under channel in the extension, and adds no udid.
     */
    public synchronized void checkPay(String orderID, final IJsonCallback callback){
        try{
            mRequest = new GameUnionApiRequest();
            mRequest.setService("us.pay.checkPay");
            mRequest.setChannelID(GameUnionManager.getInstance().getMergeChannel());
            JSONObject extensionJson = new JSONObject();
            extensionJson.put("channel", GameUnionManager.getInstance().getSdkChannelId());
            // For merge channel 38, the order ID holds two parts joined by &: A1&B2 sends orderID
            // A1 and cpOrderID B2. Without an &, the index-1 lookup throws and the caller receives
            // onFailed. Parts after the second are ignored.
            if(GameUnionManager.getInstance().getMergeChannel().equals("38")){
                String[] orderIds = orderID.split("&");
                extensionJson.put("orderID", orderIds[0]);
                extensionJson.put("cpOrderID", orderIds[1]);
            }else {
                extensionJson.put("orderID", orderID);
            }
            extensionJson.put("subChannel", subChannel);
            mRequest.setExtension(extensionJson.toString());
            // The signed text is service, appID, channelID and extension concatenated, followed by
            // the login key, the same layout as getChannelInfo.
            String signStr = "service=us.pay.checkPay" + "appID=" + GameUnionManager.getInstance().getInitParams().getAppId() +
                    "channelID=" + GameUnionManager.getInstance().getMergeChannel() +
                    "extension=" + extensionJson.toString() + GameUnionManager.getInstance().getInitParams().getLoginKey();
            String sign = Md5Util.md5(signStr).toLowerCase();
            mRequest.setSign(sign);
            dataMap = new Gson().fromJson(new Gson().toJson(mRequest),
                    new TypeToken<Map<String,String>>(){}.getType());
            HttpManager.getInstance().post(dataMap, new IHttpCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    callback.onSuccess(jsonObject.toString());
                }

                @Override
                public void onFailed(String message) {
                    callback.onFailed(message);
                }
            });
        }catch (Exception e){
            error(e,"CheckPay");
            callback.onFailed(e.getLocalizedMessage());
        }finally {
            recycle();
        }
    }

    /**
     * Logs under the tag recycle and drops both per-call fields, so neither is kept between calls.
     */
    private void recycle(){
        log("recycle","");
        if(mRequest!=null){
            mRequest = null;
        }
        if(dataMap!=null){
            dataMap = null;
        }
    }


    /**
     * Each logging method forwards to the manager's logger only while isLogApiEnabled() is true,
     * and does nothing otherwise.
     */
    @Override
    public void log(String tag, Object content) {
        if(GameUnionManager.getInstance().isLogApiEnabled()){
            GameUnionManager.getInstance().getLogger().log(tag,content);
        }
    }

    @Override
    public void warn(String tag, String warnMsg) {
        if(GameUnionManager.getInstance().isLogApiEnabled()){
            GameUnionManager.getInstance().getLogger().warn(tag,warnMsg);
        }
    }

    @Override
    public void error(Throwable e, String errorMsg) {
        if(GameUnionManager.getInstance().isLogApiEnabled()){
            GameUnionManager.getInstance().getLogger().error(e,errorMsg);
        }
    }
}
