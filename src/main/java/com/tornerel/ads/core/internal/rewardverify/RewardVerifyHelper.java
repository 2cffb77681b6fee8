/*
 * Asks the server for a reward-verification token for one ad request. It builds a JSON body from
 * the primary and secondary line items, an app flag, a reference and the common fields, then
 * encrypts it. Once the global server config is available, it posts the body to a path under the
 * base URL. A response with code 200 has its data field decrypted with the app id and the token
 * read from it. The callback receives the request id with that token, or with an empty string when
 * building, sending or decoding fails.
 */
package com.tornerel.ads.core.internal.rewardverify;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.model.SecondaryLineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.adconfig.AdConfigManager;
import com.tornerel.ads.core.internal.adconfig.http.HttpClient;
import com.tornerel.ads.core.internal.adconfig.model.LineItemConfig;
import com.tornerel.ads.core.internal.adconfig.model.ServerConfig;
import com.tornerel.ads.core.internal.adcore.SdkCore;
import com.tornerel.ads.core.internal.utils.CodecUtil;
import com.tornerel.ads.core.internal.utils.CryptoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RewardVerifyHelper {

    /**
     * reqId is passed back unchanged so the caller can match the token to its request. An empty
     * token means verification failed.
     */
    public interface VerifyCallback {
        void onResult(String reqId, String token);
    }

    /**
     * Exceptions and Errors thrown while building the request are caught and reported as an empty
     * token, so the method itself does not throw.
     */
    public static void requestVerify(Context context, LineItemConfig lineItem
            , SecondaryLineItem secondaryLineItem
            , String reqId
            , AdContentInfo.IsApp isApp
            , VerifyCallback callback) {
        try {
            JSONObject body = new JSONObject();

            // A null lineItem just leaves these fields out. A lineItem whose network is null
            // throws, and the outer catch turns that into an empty token.
            if (lineItem != null) {
                body.put("", lineItem.getNetwork().getNetworkId());
                body.put("", lineItem.getPlacementId());
                body.put("nwad", lineItem.getNetworkAdUnitId());
            }
            if (secondaryLineItem != null) {
                body.put("mobrain_ecpm", secondaryLineItem.geteCPM());
                Network nw = secondaryLineItem.getNetwork();
                // A secondary line item without a network still contributes its eCPM and ad unit
                // id.
                if (nw != null) {
                    body.put("mobrain_nw", nw.getNetworkId());
                }
                body.put("mobrain_nwad", secondaryLineItem.getAdUnitId());
            }

            // YES maps to 1; NO and null both map to 2.
            body.put("", isApp == AdContentInfo.IsApp.YES ? 1 : 2);
            String reference = FileProvider.getReference();
            body.put("ref", reference);
            AdConfigManager.addCommonFields(context, body);
            final Map<String, String> headers = new HashMap<>();
            headers.put("Accept-Encoding", "gzip");
            headers.put("", "");
            logDebug("body: " + body);

            // The body is serialized and encrypted before the asynchronous step, so the listener
            // only captures the finished bytes and headers.
            byte[] bytes = CodecUtil.toBytes(body.toString(), "UTF-8");
            String aes256Key = "";
            String ivKey = "";
            final byte[] finalBytes = CryptoUtil.encrypt(bytes, aes256Key, ivKey);

            ((SdkCore) TorneRelAds.getDefault()).getGlobal(new SdkCore.GetGlobalListener() {
                @Override
                public void onGlobal(Object global) {
                    // The global object is cast to ServerConfig. concat inserts no separator, so
                    // the URL is the base URL followed directly by the path.
                    String url = ((ServerConfig) global).getBaseUrl().concat("v3/ska/source");

                    logDebug("url: " + url);
                    HttpClient.post(url, headers, finalBytes, 15, new HttpClient.Callback() {
                        @Override
                        public void onSuccess(String data) {
                            String token = null;
                            try {
                                logDebug("onSuccess: " + data);
                                if (!TextUtils.isEmpty(data)) {
                                    JSONObject respJsonObject = new JSONObject(data);
                                    int code = respJsonObject.optInt("code");
                                    // Only code 200 counts as success. Any other code is logged
                                    // and falls through to the empty-token delivery below.
                                    if (code == 200) {
                                        String dataStr = respJsonObject.optString("data");
                                        // The data field is decrypted with the app id as its key.
                                        String decodedData = CryptoUtil.decrypt(dataStr, TorneRelAds.getDefault().getAppId());
                                        if (!TextUtils.isEmpty(decodedData)) {
                                            JSONObject decodedDataJsonObject = new JSONObject(decodedData);
                                            // optString returns an empty string when "token" is
                                            // absent, so the caller sees the same result as a
                                            // failure.
                                            token = decodedDataJsonObject.optString("token");
                                            callback.onResult(reqId, token);
                                            // Returning here skips the fallback below, so the
                                            // callback runs once on success.
                                            return;
                                        } else {
                                            LogUtil.d("RewardVerifyHelper", "onSuccess decodedData is empty");
                                        }
                                    } else {
                                        LogUtil.d("RewardVerifyHelper", "onSuccess code is: " + code);
                                    }
                                } else {
                                    LogUtil.d("RewardVerifyHelper", "onSuccess but result is empty");
                                }
                            } catch (Exception|Error e) {
                                e.printStackTrace();
                            }
                            if (token == null) { // a token is set once the callback has run, even if it threw
                                deliverEmptyToken();
                            }
                        }

                        @Override
                        public void onFail(int code) {
                            LogUtil.e("RewardVerifyHelper", "onFail: " + code);
                            // A transport failure keeps only its code, in the log. The caller gets
                            // an empty token.
                            deliverEmptyToken();
                        }

                        private void deliverEmptyToken() {
                            callback.onResult(reqId, "");
                        }
                    });
                }
            });
        } catch (Exception|Error e) {
            e.printStackTrace();
            // Build-time failures still produce a result, so the caller is not left without a
            // callback for this reqId.
            callback.onResult(reqId, "");
        }
    }

    // Debug logging is disabled.
    private static void logDebug(String message) {
    }
}
