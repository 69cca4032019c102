// Stand-in for the WeChat SDK's response (com.tencent.mm.sdk.modelbase.BaseResp), read by
// hd/wxapi/WXEntryActivity.onResp.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public static final class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_SENT_FAILED = -3;
    }

    public int errCode;
}
