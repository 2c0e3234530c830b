/*
 * Singleton client that builds signed requests for the union server and posts them through
 * HttpManager. Each request method fills a fresh GameUnionApiRequest with a service name, channel
 * ids and a JSON extension. It then signs the request with Md5Util.md5, lowercased, of the
 * "service=", "appID=", "channelID=" and "extension=" pieces run together and followed by the
 * login key; createOrder leaves out channelID. The request is flattened to a string map through
 * Gson and posted, and the outcome reaches the caller's ApiResultHandler as a JSON string or an
 * error message. The request methods are synchronized because they share the request and params
 * fields, which release clears after every call.
 */
package com.selrador.game.union.core.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.game.union.base.callback.ApiCallback;
import com.selrador.game.union.base.callback.ApiResultHandler;
import com.selrador.game.union.http.HttpManager;
import com.selrador.game.union.manager.GameUnionManager;
import com.selrador.game.union.model.GameUnionOrderParams;
import com.selrador.game.union.model.GameUnionUserExtraData;
import com.selrador.game.union.model.api.GameUnionApiRequest;
import com.selrador.game.union.util.DeviceInfo;
import com.selrador.game.union.util.Md5Util;

import java.util.Map;

import org.json.JSONObject;

public class GameUnionApiClient implements ILoggerOperation {
    private static GameUnionApiClient instance;
    /**
     * Scratch state for the request being built; both fields are meaningful only inside one
     * synchronized request method and are nulled by release in its finally block.
     */
    private GameUnionApiRequest mGameUnionApiRequest;
    private Map<String, String> params;
    /**
     * Sent as "subChannel" in every extension JSON built by this class.
     */
    private static String subChannel = "100";

    /**
     * Lazy singleton guarded by the class lock; the return reads the field outside it.
     */
    public static GameUnionApiClient getInstance() {
        synchronized (GameUnionApiClient.class) {
            if (instance == null) {
                instance = new GameUnionApiClient();
            }
        }
        return instance;
    }

    /**
     * Called from every finally block. The map already passed to HttpManager.post is still held by
     * that call's argument, so nulling the field only drops this client's reference.
     */
    private void release() {
        logDebug("recycle", "");
        if (this.mGameUnionApiRequest != null) {
            this.mGameUnionApiRequest = null;
        }

        if (this.params != null) {
            this.params = null;
        }
    }

    /**
     * Fetches channel info with only udid and subChannel in the extension; channelID is the merge
     * channel in both the request and the sign.
     */
    public synchronized void fetchChannelInfo(final ApiResultHandler handler) {
        try {
            mGameUnionApiRequest = new GameUnionApiRequest();
            mGameUnionApiRequest
                    .setService("us.info.channel");
            mGameUnionApiRequest.setChannelID(GameUnionManager.getInstance().getMergeChannel());

            JSONObject extensionObject = new JSONObject();
            extensionObject.put("udid", GameUnionManager.getInstance().getUuid());
            extensionObject.put("subChannel", subChannel);
            mGameUnionApiRequest.setExtension(extensionObject.toString());

            // Example with appID "7", merge channel "12" and login key "k": the signed text is
            // service=us.info.channelappID=7channelID=12extension= followed by the same JSON text
            // that was set as the extension, then k, with no separators between the fields.
            StringBuilder sb = new StringBuilder();
            sb.append("service=");
            sb.append("us.info.channel");
            sb.append("appID="
                    + GameUnionManager.getInstance().getInitParams().getAppId());
            sb.append("channelID="
                    + GameUnionManager.getInstance().getMergeChannel());
            sb.append("extension="
                    + extensionObject);
            sb.append(GameUnionManager.getInstance().getInitParams().getLoginKey());
            String sign = Md5Util.md5(sb.toString());
            sign = sign.toLowerCase();
            mGameUnionApiRequest.setSign(sign);

            // Gson turns the request into JSON and back into a Map<String,String>; null fields are
            // left out of the map, since Gson skips nulls by default.
            Gson serializer = new Gson();
            params = serializer.fromJson(serializer.toJson(mGameUnionApiRequest),
                    new TypeToken<Map<String, String>>() {
                    }.getType());

            // If anything above throws, the handler gets onError.
            HttpManager.getInstance().post(params, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // On success the handler gets the response JSON as a string, not as the
                    // object.
                    handler.onResult(jsonObject.toString());
                }

                @Override
                public void onFailure(String e) {
                    handler.onError(e);
                }
            });

        } catch (Exception ex) {
            logError(ex, "getChannelInfo");
            // getLocalizedMessage can be null for an exception created without a message, so the
            // handler may receive null.
            handler.onError(ex.getLocalizedMessage());
        } finally {
            release();
        }
    }

    /**
     * Checks a channel login. The caller's jObject becomes the extension after udid, subChannel
     * and the device ids are added to it, so the caller's object is changed in place.
     */
    public synchronized void checkLogin(JSONObject jObject, final ApiResultHandler handler) {
        try {
            mGameUnionApiRequest = new GameUnionApiRequest();
            mGameUnionApiRequest
                    .setService("us.login.check");
            int channelId = GameUnionManager.getInstance().getSdkChannelId();
            // When the SDK channel id, as text, equals the default merge channel, the ids swap
            // roles. Example: SDK id 5, default "5" and merge "9" give channelID "5" and
            // sdkChannelID "9"; with SDK id 6 they give channelID "9" and sdkChannelID "6".
            if (String.valueOf(channelId).equals(
                    GameUnionManager.getInstance().getDefaultMergeChannel())) {
                mGameUnionApiRequest
                        .setChannelID(String.valueOf(GameUnionManager
                                .getInstance().getSdkChannelId()));
                mGameUnionApiRequest.setSdkChannelID(GameUnionManager
                        .getInstance().getMergeChannel());
            } else {
                mGameUnionApiRequest.setChannelID(GameUnionManager
                        .getInstance().getMergeChannel());
                mGameUnionApiRequest.setSdkChannelID(String.valueOf(channelId));
            }
            mGameUnionApiRequest.setUuid(GameUnionManager.getInstance().getUuid());
            jObject.put("udid",
                    GameUnionManager.getInstance().getUuid());
            jObject.put("subChannel", subChannel);

            // The ids are fetched with the game activity from the init params; a null map throws
            // on the first get and ends in onError.
            Map<String, String> deviceIdMap = DeviceInfo.getInstance()
                    .getDeviceIds(GameUnionManager.getInstance().getInitParams()
                            .getGameActivity());
            String imei1 = deviceIdMap.get("imei1");
            String imei2 = deviceIdMap.get("imei2");
            String imei3 = deviceIdMap.get("imei3");
            String meid = deviceIdMap.get("meid");
            // A missing id comes back as null, and org.json's put with a null value removes the
            // key, so that id is absent from both the extension and the sign.
            jObject.put("imei1", imei1);
            jObject.put("imei2", imei2);
            jObject.put("imei3", imei3);
            jObject.put("meid", meid);

            mGameUnionApiRequest.setExtension(jObject.toString());
            StringBuilder sb = new StringBuilder();
            // Same test as above, so the channelID in the sign always matches the one set on the
            // request in that branch.
            if (String.valueOf(channelId).equals(
                    GameUnionManager.getInstance().getDefaultMergeChannel())) {
                sb.append("service=");
                sb.append("us.login.check");
                sb.append("appID="
                        + GameUnionManager.getInstance().getInitParams().getAppId());
                sb.append("channelID="
                        + GameUnionManager.getInstance().getSdkChannelId());
                sb.append("extension=" + jObject);
                sb.append(GameUnionManager.getInstance().getInitParams().getLoginKey());
            } else {
                sb.append("service=");
                sb.append("us.login.check");
                sb.append("appID="
                        + GameUnionManager.getInstance().getInitParams().getAppId());
                sb.append("channelID="
                        + GameUnionManager.getInstance().getMergeChannel());
                sb.append("extension=" + jObject);
                sb.append(GameUnionManager.getInstance().getInitParams().getLoginKey());
            }
            String sign = Md5Util.md5(sb.toString());
            sign = sign.toLowerCase();
            mGameUnionApiRequest.setSign(sign);

            Gson serializer = new Gson();
            params = serializer.fromJson(serializer.toJson(mGameUnionApiRequest), new TypeToken<Map<String, String>>() {
            }.getType());

            HttpManager.getInstance().post(params, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    handler.onResult(jsonObject.toString());
                }

                @Override
                public void onFailure(String e) {
                    handler.onError(e);
                }
            });
        } catch (Exception ex) {
            logError(ex, "authLogin");
            handler.onError(ex.getLocalizedMessage());
        } finally {
            release();
        }
    }

    /**
     * Reports role data; the extension is extraData serialized by Gson, plus udid and subChannel.
     */
    public synchronized void submitExtraData(GameUnionUserExtraData extraData, final ApiResultHandler handler) {
        try {
            mGameUnionApiRequest = new GameUnionApiRequest();
            mGameUnionApiRequest
                    .setService("us.info.user");
            // Unlike checkLogin, this test compares the merge channel, not the SDK channel id,
            // with the default. The sign covers the channelID sent.
            if (GameUnionManager.getInstance().getMergeChannel()
                    .equals(GameUnionManager.getInstance().getDefaultMergeChannel())) {
                mGameUnionApiRequest.setChannelID(String
                        .valueOf(GameUnionManager.getInstance().getSdkChannelId()));
                mGameUnionApiRequest.setSdkChannelID(GameUnionManager
                        .getInstance().getMergeChannel());
            } else {
                mGameUnionApiRequest.setChannelID(GameUnionManager
                        .getInstance().getMergeChannel());
                mGameUnionApiRequest.setSdkChannelID(String.valueOf(GameUnionManager.getInstance().getSdkChannelId()));
            }

            // Gson drops extraData's null fields, so they are missing from the extension as well.
            JSONObject jObject = new JSONObject(new Gson().toJson(extraData));
            jObject.put("udid", GameUnionManager.getInstance().getUuid());
            jObject.put("subChannel", subChannel);
            mGameUnionApiRequest.setExtension(jObject.toString());

            StringBuilder sb = new StringBuilder();
            sb.append("service=");
            sb.append("us.info.user");
            sb.append("appID="
                    + GameUnionManager.getInstance().getInitParams().getAppId());
            // Reading the id back from the request keeps the sign equal to whichever channelID the
            // branch above chose.
            sb.append("channelID="
                    + mGameUnionApiRequest.getChannelID());
            sb.append("extension=" + jObject);
            sb.append(GameUnionManager.getInstance().getInitParams().getLoginKey());
            String dataSign = Md5Util.md5(sb.toString());
            dataSign = dataSign.toLowerCase();
            mGameUnionApiRequest.setSign(dataSign);

            Gson serializer = new Gson();
            params = serializer.fromJson(serializer.toJson(mGameUnionApiRequest),
                    new TypeToken<Map<String, String>>() {
                    }.getType());

            HttpManager.getInstance().post(params, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    handler.onResult(jsonObject.toString());
                }

                @Override
                public void onFailure(String e) {
                    handler.onError(e);
                }
            });
        } catch (Exception ex) {
            logError(ex, "submitExtraData");
            handler.onError(ex.getLocalizedMessage());
        } finally {
            release();
        }
    }

    /**
     * Creates a payment order. The extension is the Gson form of orderParams plus udid,
     * subChannel, the SDK channel id as "channel" and the device ids. No channelID is set on the
     * request or signed for this service, so the signed text runs straight from appID to
     * extension.
     */
    public synchronized void createOrder(GameUnionOrderParams orderParams, final ApiResultHandler handler) {
        try {
            mGameUnionApiRequest = new GameUnionApiRequest();
            mGameUnionApiRequest
                    .setService("cp.pay.create");
            JSONObject jObject = new JSONObject(new Gson().toJson(orderParams));
            jObject.put("udid", GameUnionManager.getInstance().getUuid());
            jObject.put("subChannel", subChannel);
            // Stored as a number, so it appears unquoted in the JSON text.
            jObject.put("channel", GameUnionManager.getInstance().getSdkChannelId());

            Map<String, String> deviceIdMap = DeviceInfo.getInstance()
                    .getDeviceIds(GameUnionManager.getInstance().getInitParams()
                            .getGameActivity());
            String imei1 = deviceIdMap.get("imei1");
            String imei2 = deviceIdMap.get("imei2");
            String imei3 = deviceIdMap.get("imei3");
            String meid = deviceIdMap.get("meid");
            jObject.put("imei1", imei1);
            jObject.put("imei2", imei2);
            jObject.put("imei3", imei3);
            jObject.put("meid", meid);

            mGameUnionApiRequest.setExtension(jObject.toString());

            StringBuilder sb = new StringBuilder();
            sb.append("service=");
            sb.append("cp.pay.create");
            sb.append("appID="
                    + GameUnionManager.getInstance().getInitParams().getAppId());
            sb.append("extension="
                    + jObject.toString());
            sb.append(GameUnionManager.getInstance().getInitParams().getLoginKey());
            String dataSign = Md5Util.md5(sb.toString());
            dataSign = dataSign.toLowerCase();
            mGameUnionApiRequest.setSign(dataSign);

            Gson serializer = new Gson();
            params = serializer.fromJson(serializer.toJson(mGameUnionApiRequest),
                    new TypeToken<Map<String, String>>() {
                    }.getType());

            HttpManager.getInstance().post(params, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    handler.onResult(jsonObject.toString());
                }

                @Override
                public void onFailure(String e) {
                    handler.onError(e);
                }
            });
        } catch (Exception ex) {
            logError(ex, "getOrderId");
            handler.onError(ex.getLocalizedMessage());
        } finally {
            release();
        }
    }

    /**
     * Checks an order's payment. channelID in both the request and the sign is always the merge
     * channel, while "channel" in the extension carries the SDK channel id.
     */
    public synchronized void checkPay(String orderId, final ApiResultHandler handler) {
        try {
            mGameUnionApiRequest = new GameUnionApiRequest();
            mGameUnionApiRequest
                    .setService("us.pay.checkPay");
            mGameUnionApiRequest.setChannelID(GameUnionManager.getInstance().getMergeChannel());

            JSONObject json = new JSONObject();
            json.put("channel", GameUnionManager.getInstance().getSdkChannelId());
            // Only a merge channel of exactly "38" takes the split path; any other value sends
            // orderId whole.
            if (GameUnionManager.getInstance().getMergeChannel().equals("38")) {
                // order id and cp order id are joined with '&' for this channel
                String[] orderIds = orderId.split("&");
                // For example, "A1&B2" gives orderID "A1" and cpOrderID "B2", and parts after a
                // second '&' are ignored. Without '&', orderIds[1] throws and the
                // handler gets onError.
                json.put("orderID", orderIds[0]);
                json.put("cpOrderID", orderIds[1]);
            } else {
                json.put("orderID", orderId);
            }
            // Added after the order fields, so it is part of the signed extension in both
            // branches.
            json.put("subChannel", subChannel);

            mGameUnionApiRequest.setExtension(json.toString());

            StringBuilder sb = new StringBuilder();
            sb.append("service=");
            sb.append("us.pay.checkPay");
            sb.append("appID="
                    + GameUnionManager.getInstance().getInitParams().getAppId());
            sb.append("channelID=" + GameUnionManager.getInstance().getMergeChannel());
            sb.append("extension=" + json.toString());
            sb.append(GameUnionManager.getInstance().getInitParams().getLoginKey());
            String sign = Md5Util.md5(sb.toString());
            sign = sign.toLowerCase();
            mGameUnionApiRequest.setSign(sign);

            Gson serializer = new Gson();
            params = serializer.fromJson(serializer.toJson(mGameUnionApiRequest), new TypeToken<Map<String, String>>() {
            }.getType());

            HttpManager.getInstance().post(params, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    handler.onResult(jsonObject.toString());
                }

                @Override
                public void onFailure(String e) {
                    handler.onError(e);
                }
            });
        } catch (Exception ex) {
            logError(ex, "CheckPay");
            handler.onError(ex.getLocalizedMessage());
        } finally {
            release();
        }
    }

    /**
     * Output appears only when API logging is enabled.
     */
    public void logDebug(String tag, Object content) {
        // The flag is read on every call, so a change to it applies from the next log call on.
        if (GameUnionManager.getInstance().isLogApiEnabled()) {
            GameUnionManager.getInstance().getLogger().log(tag, content);
        }
    }

    /**
     * Errors caught in the request methods are logged only when the same flag is on; the handler
     * still gets onError either way.
     */
    public void logError(Throwable throwable, String tag) {
        if (GameUnionManager.getInstance().isLogApiEnabled()) {
            GameUnionManager.getInstance().getLogger().error(throwable, tag);
        }
    }
}
