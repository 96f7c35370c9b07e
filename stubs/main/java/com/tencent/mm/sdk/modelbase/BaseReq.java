package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base class: a request the app hands to IWXAPI.sendReq.
 */
public abstract class BaseReq {
}
