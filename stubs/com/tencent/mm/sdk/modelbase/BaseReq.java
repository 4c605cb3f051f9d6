// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (old libammsdk package, not
// served): the base of requests sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

/**
 * Lacks the SDK's abstract getType.
 */
public abstract class BaseReq {

	public String transaction;
}
