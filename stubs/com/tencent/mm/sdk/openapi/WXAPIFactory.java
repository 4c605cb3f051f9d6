// Billing stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (old libammsdk
// package, not served): there is no WeChat on this device, so the API it makes can neither
// register the app nor send a request (both answer false): nothing is ever paid through it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
