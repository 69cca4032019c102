// Stand-in for the WeChat SDK's request (com.tencent.mm.sdk.modelbase.BaseReq), handed to
// hd/wxapi/WXEntryActivity.onReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
