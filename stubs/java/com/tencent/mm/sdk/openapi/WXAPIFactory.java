// Stand-in for the WeChat SDK: makes the link to WeChat. WeChat is not installed here, so every
// request fails to go out (sendReq answers false) and no answer ever comes back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			public boolean registerApp(String id) {
				registered = id;
				// Accepts any non-empty id even with no WeChat app, where the SDK's registerApp
				// answers false when WeChat is not installed.
				return id != null && id.length() > 0;
			}

			public void unregisterApp() {
				registered = null;
			}

			public boolean isWXAppInstalled() {
				return false;
			}

			public boolean isWXAppSupportAPI() {
				return false;
			}

			public boolean sendReq(BaseReq req) {
				return false;
			}

			public boolean sendResp(BaseResp resp) {
				return false;
			}

			/** Only WeChat's own intents carry an answer; none can come without WeChat. */
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}

			public void detach() {
				registered = null;
			}
		};
	}
}
